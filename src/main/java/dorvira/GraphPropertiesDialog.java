/*
 * Shows a tabbed properties window for one fit plot, with a canvas tab, three tabs taken from one
 * axis settings panel, and a Close button along the bottom. The dialog registers itself as a
 * listener on the plot, so its title follows renames and axis events can switch to the matching
 * tab. Construction attaches these listeners and restores the saved window position, and dispose
 * undoes both. The dialog must therefore be disposed, not just hidden, to stop receiving plot
 * events.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class GraphPropertiesDialog extends BaseDialog implements IndexListener, ElementListener {

  private FitPlot graph;
  private JTabbedPane tabs = new JTabbedPane();
  private CanvasPanel canvasPanel;
  private AxisSettingsPanel axisPanel;
  private JButton closeButton2 = new JButton("Close");

  public GraphPropertiesDialog(PlotWindow host, FitPlot graph) {
    super(host);
    this.graph = graph;
    setIconImage(IconLibrary.fitplotImage);
    canvasPanel = new CanvasPanel(host, graph.getPage(), graph);
    axisPanel = new AxisSettingsPanel(host, graph.getPlotLayout());
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    closeButton2.addActionListener(new GraphDialogCloseListener(this));
    tabs.addTab("Canvas", canvasPanel);
    tabs.addTab("Axes General", axisPanel.getMainPanel());
    tabs.addTab("Ticks & Grid", axisPanel.getScalePanel());
    tabs.addTab("Axis Style", axisPanel.getPositionPanel());
    graph.addListener(this);
    updateTitle();

    Box bb2 = Box.createHorizontalBox();
    bb2.add(Box.createHorizontalStrut(5));
    bb2.add(Box.createHorizontalGlue());
    bb2.add(closeButton2);
    bb2.add(Box.createHorizontalStrut(5));
    Box bbb2 = Box.createVerticalBox();
    bbb2.add(Box.createVerticalStrut(5));
    bbb2.add(bb2);
    bbb2.add(Box.createVerticalStrut(5));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(bbb2, BorderLayout.SOUTH);
    pack();
    setSize(getPreferredSize());
    setMinimumSize(getMinimumSize());
    // Uses the same key that dispose saves under, so the window reopens where it was last closed.
    WindowUtils.restorePosition(this, "graph_properties_dialog");
  }

  @Override
  public void indexChanged(int index) {
    // Switches to the Axis Style tab first, then asks the axis panel to select its tab at the
    // given index.
    tabs.setSelectedComponent(axisPanel.getPositionPanel());
    axisPanel.selectTab(index);
  }

  @Override
  public void changed() {
    tabs.setSelectedComponent(axisPanel.getMainPanel());
  }

  @Override
  public void elementAdded(Item item) {
    updateTitle();
  }

  @Override
  public void childAdded(ItemsEvent e) {
  }

  @Override
  public void childRemoved(ItemsEvent e) {
  }

  @Override
  public void childChanged(ItemsEvent e) {
  }

  @Override
  public void propertyChanged(PropertyChange pc) {
    // Only a rename of this plot changes the title; other properties and other elements are
    // ignored.
    if (graph.equals(pc.getElement()) && "Name".equals(pc.getPropertyName())) {
      updateTitle();
    }
  }

  private void updateTitle() {
    setTitle("Fit Plot Properties: " + graph.getLabel());
  }

  @Override
  public void dispose() {
    // Bounds are saved after the window is disposed; the listener removal and panel cleanup that
    // follow stop the plot from calling back into a closed dialog.
    super.dispose();
    WindowUtils.saveBounds((Component) this, "graph_properties_dialog");
    graph.removeListener(this);
    canvasPanel.dispose();
    axisPanel.detach();
  }

  @Override
  public Item buildContent() {
    return graph;
  }
}
