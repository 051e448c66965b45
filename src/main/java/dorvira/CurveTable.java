/*
 * Shows the curves of one FitPlot as table rows and keeps the view in step with them. setDataSet
 * registers the table on the plot and on each curve, and the plot and item callbacks attach or
 * detach curve listeners and refresh the model. CurveTableModel reads every cell through getRows,
 * so rows always mirror the plot's current curve list. A context menu rebuilt per click and small
 * listener classes send cut, copy, paste, delete, figure and properties commands through
 * getSelectedItems. Drag and drop goes through a CurveTransferHandler, with createDropTarget
 * mapping table rows to plot layout indices.
 */
package dorvira;

import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

/**
 * Provides a table showing a list of curves added to the graph workspace
 * 
 *  <p>
 *  Design pattern: Observer (listener on data curves)
 */
@SuppressWarnings("serial")
public class CurveTable extends EditableTable 
    implements FitResultListener, PlotItemListener, TableRowSource {

  /**
   * Application window; the listener classes reach the controller through it.
   */
  PlotWindow app;
  /**
   * Plot whose curves are listed; null before the first setDataSet and after disconnect, when
   * getRows yields an empty list.
   */
  private FitPlot dataSet;
  private CurveTableModel tableModel;
  /**
   * Order must match the index switches in CurveTableModel; entries from index 3 on are the
   * checkbox columns sized together below.
   */
  final String[] columnNames = {"Style", "Type", "Legend", "Show", "Baseline", "Sum"};
  private FitPanel selection;
  private FitPlotPanel actions;
  /**
   * One preview panel shared by every Style cell; CurveCellRenderer3 reloads it for each cell and
   * disconnect disposes it.
   */
  LinePreviewPanel cellRenderer = new LinePreviewPanel();
  private JPopupMenu popupMenu = new JPopupMenu();
  private JMenuItem cutItem = new JMenuItem("Cut");
  private JMenuItem copyItem = new JMenuItem("Copy");
  private JMenuItem pasteItem = new JMenuItem("Paste");
  private JMenuItem deleteItem = new JMenuItem("Delete");
  private JMenuItem propertiesItem = new JMenuItem("Curve Properties");
  private JMenuItem newFigureItem = new JMenuItem("Add to New Figure");
  private JMenu addToAxesMenu = new JMenu("Add to Selected Axes");
  private JMenuItem addToTableItem = new JMenuItem("Add to Table");
  
  /**
   * @param app main application window instance
   * @param actions main application controller
   * @param selection selection model
   */
  public CurveTable(PlotWindow app, FitPlotPanel actions, FitPanel selection) {
    this.app = app;
    this.selection = selection;
    this.actions = actions;    
    
    tableModel = new CurveTableModel(this);
    setModel(tableModel);
    setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    getTableHeader().setReorderingAllowed(false);
    setGridColor(GraphWorkspace.GRID_COLOR);
    setTransferHandler(new CurveTransferHandler(this.app, this, true));
    setFillsViewportHeight(true);
    setDragEnabled(true);
    // Drops land between rows; createDropTarget turns the drop row into a layout index.
    setDropMode(DropMode.INSERT_ROWS);
    
    // right-click context menu
    cutItem.addActionListener(new CutListener(this));
    copyItem.addActionListener(new CopyListener(this));
    pasteItem.addActionListener(new PasteListener(this));
    propertiesItem.setIcon(IconLibrary.propertiesIcon);
    propertiesItem.addActionListener(new CurvePropertiesListener(this));
    deleteItem.addActionListener(new DeleteListener(this));
    newFigureItem.setIcon(IconLibrary.newFigureIcon);
    newFigureItem.addActionListener(new NewFigureListener(this, actions));
    addToTableItem.setIcon(IconLibrary.tableIcon);
    addToTableItem.setAction(new ActionWrapper(
        new AddToTableAction(this, "Add to Table", actions)));
   
    // shortcuts for cut/copy/paste
    int k = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,k));
    copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,k));
    pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,k));
    
    // context menu handler
    popupMenu.setInvoker(this);
    // Mouse callbacks call showPopupMenu, which rebuilds the menu for the current selection on
    // each trigger.
    addMouseListener(new PopupMouseListener2(this));
    
    // column widths
    FontMetrics fm = getTableHeader().getFontMetrics(getTableHeader().getFont());
    int w = 0;
    // Widest header text among Show, Baseline and Sum; for example widths of 30, 48 and 22 pixels
    // give w = 48, so each of those columns prefers 58 pixels.
    for(int j=3;j < columnNames.length;j++) { // find max width of checkbox columns
      int t = (int)fm.stringWidth(columnNames[j]);
      if(t > w) w = t;
    }
    getColumn(columnNames[0]).setPreferredWidth(20);
    getColumn(columnNames[0]).setMinWidth(20);
    for(int j=3;j < columnNames.length;j++) {
      getColumn(columnNames[j]).setPreferredWidth(w + 10);
    }
    
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setDefaultRenderer(PlotStyle.class,new CurveCellRenderer3(this));
    
    // Acts only on plain double clicks and skips popup triggers, so right-clicks reach only the
    // popup listener.
    addMouseListener(new RowClickListener(this));    
  }

  /**
   * Collects curves for the selected rows in the order getSelectedRows returns them, giving an
   * empty list rather than null when nothing is selected. View row indices are used directly as
   * indices into getRows.
   */
  List getSelectedItems() {
    int[] selected = getSelectedRows();
    List selectedItems = new ArrayList();
    if(selected != null && selected.length > 0) {
      for(int j : selected) {
        selectedItems.add((CurveSeries)getRows().get(j));
      }
    }
    return selectedItems;
  }
  
  /**
   * Deletes currently selected curves
   */
  public void deleteSelected() {
    app.getController().deleteItems(getSelectedItems());
  }
  
  /**
   * Shows the context menu for the current selection
   * 
   * @param e mouse event
   */
  void showPopupMenu(MouseEvent e) {
    // Which mouse event carries the popup trigger differs by platform, so this is called from
    // press, release and click and acts only on the triggering event.
    if(e.isPopupTrigger() && !e.isConsumed()) {      
      int nsel = getSelectedRowCount();
      // Rebuilt each time: with no selection only Paste is offered, Delete needs at least one
      // selected row and Properties exactly one.
      popupMenu.removeAll();
      if(nsel > 0) {      
        // Fills the axes submenu for the current selection before it is added.
        FitPlotPanel.populateFiguresMenu(app, 
            addToAxesMenu, getSelectedItems());
        popupMenu.add(newFigureItem);
        popupMenu.add(addToAxesMenu);
        popupMenu.addSeparator();
        popupMenu.add(addToTableItem);
        popupMenu.addSeparator();
        popupMenu.add(cutItem);
        popupMenu.add(copyItem);
      }
      popupMenu.add(pasteItem);
      if(nsel > 0) {
        popupMenu.addSeparator();
        popupMenu.add(deleteItem);
      }
      if(nsel == 1) {
        popupMenu.addSeparator();
        popupMenu.add(propertiesItem);
      }
      popupMenu.setLocation(e.getLocationOnScreen());
      popupMenu.setVisible(true);
    }
  }  
    
  /**
   * Sets active data module
   * 
   * @param s data module
   */
  public void setDataSet(FitPlot s) {
    // remove listeners
    if(dataSet != null) {
      // Detach from the previous plot and its curves first so they stop notifying this table.
      dataSet.removeListener(this);
      for(Curve cs : (List<Curve>)dataSet.getCurves()) {
        cs.removeItemListener(this);
      }
    }
    // s must not be null, since addListener is called on it directly.
    dataSet = s;
    // add listeners and update table
    dataSet.addListener(this);
    for(Curve cs : (List<Curve>)dataSet.getCurves()) {
      cs.addItemListener(this);
    }
    refreshTable();
  }
  
  @Override
  public void onDataAdded(FitPlot s,List added) {
    // New curves need an item listener so their own changes reach onItemChanged.
    for(Curve cs : (List<Curve>)added) {
      cs.addItemListener(this);
    }
    refreshTable();
  }

  @Override
  public void onDataRemoved(FitPlot s,List removed) {
    // Detach removed curves so they stop notifying this table.
    for(Curve cs : (List<Curve>)removed) {
      cs.removeItemListener(this);
    }
    refreshTable();
  }
  
  @Override
  public void onSessionChanged(FitPlot s) {
    refreshTable();
  }

  /**
   * Change types 1, 2, 3, 6 and 8 repaint the rows; any other change goes to the selection panel,
   * and only when the changed curve is the one it currently shows.
   */
  @Override
  public void onItemChanged(CurveSeries cs, int type) {
    // change types that affect the table rows
    if(type == 1 ||
        type == 2 ||
        type == 3 ||
        type == 6 ||
        type == 8) {
      refreshRows();
      if(type == 1) {
        // For type 1 a curve whose row is still selected is marked selected and highlighted again;
        // indexOf gives -1 for a curve not in the list, which the range check rejects.
        int k = getRows().indexOf(cs);
        if(k >= 0 && k < getRowCount() && isRowSelected(k)) {
          cs.setSelected(true);
          ((Curve)cs).setHighlighted(true);
        }
      }
    } else if(cs.equals(selection.getCurve())) {
      selection.onItemChanged(cs,type);
    }
  }
  
  /**
   * Refreshes data view
   */
  public void refreshRows() {
    tableModel.fireTableRowsUpdated(0,getRowCount());
  }
  
  /**
   * Refreshes data view
   */
  public void refreshTable() {
    // Full refresh after curves are added or removed; CurveTableModel cancels any open cell edit
    // first, and JTable clears its selection on this event.
    tableModel.fireTableDataChanged();
  }
  
  public void disconnect() {
    // Releases the selection panel and shared preview and detaches every listener this table
    // added; the table then shows no rows because getRows falls back to an empty list.
    selection.dispose();
    cellRenderer.dispose();
    if(dataSet != null) {
      dataSet.removeListener(this);
      for(Curve cs : (List<Curve>)dataSet.getCurves()) {
        cs.removeItemListener(this);
      }
    }
    dataSet = null;
  }

  @Override
  public List initialize() {
    // The selected curves are the items handed to the transfer.
    return getSelectedItems();
  }

  @Override
  public List installListeners() {
    // Insert position just after the selected row, or the plot's sum-curve index when nothing is
    // selected; for example selected row 2 gives index 3.
    int row = getSelectedRow();
    return Collections.singletonList(
        new ItemLocation(dataSet.getPlotLayout(), 
            (row >= 0) ? (row + 1) : dataSet.indexOfSumCurve()));
  }

  @Override
  public ItemLocation createDropTarget(TransferHandler.DropLocation location) {
    // Maps a drop row to a child index in the plot layout. No row or no curves gives 1. A row past
    // the last curve gives one past that curve's layout index. Any other row gives the layout
    // index of the curve now there, so the drop lands before it. For example, curves at layout
    // indices 1, 2 and 4 with a drop at row 3 give 5.
    if(location instanceof JTable.DropLocation) {
      List rows = getRows();
      int switchpoint = ((JTable.DropLocation)location).getRow();
      int dropIdx;
      if(switchpoint < 0 || rows.isEmpty()) {
        dropIdx = 1;
      } else if(switchpoint >= rows.size()) {
        dropIdx = dataSet.getPlotLayout().indexOfChild((Item)rows.get(rows.size()-1))+1;
      } else {
        dropIdx = dataSet.getPlotLayout().indexOfChild((Item)rows.get(switchpoint));
      }
      return new ItemLocation(dataSet.getPlotLayout(), dropIdx);
    }
    // Other drop location types give no target.
    return null;
  }

  List getRows() {
    // The empty list keeps the model's row count at zero while no plot is set.
    return (dataSet != null) ? dataSet.getCurves() : Collections.EMPTY_LIST;
  }
}
