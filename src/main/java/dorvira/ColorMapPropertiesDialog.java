/*
 * Tabbed properties dialog for a color map curve that builds Data, Style and Legend panels on the
 * same curve and opens on the Style tab. Its message shows the data series warnings, rebuilt
 * whenever the series reports a container change. Disposal undoes the setup: it removes the
 * container listener, lets each panel release its own registrations, and saves the window position
 * under the key that init received.
 */
package dorvira;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ColorMapPropertiesDialog extends BaseDialog implements PlotContainerListener
{
	private final ColorMapCurve model;
	private ValuesPanel valuesPanel;
	private ColorMapStylePanel stylePanel;
	private LegendPanel legendPanel;
	private JTabbedPane tabs = new JTabbedPane();
	
	/**
	 * Construct the dialog.
	 */
	public ColorMapPropertiesDialog(PlotWindow application, ColorMapCurve model)
	{
		super(application);
		this.model = model;
		// Paired with removeContainerListener in dispose, so the series drops its reference to
		// this dialog once the dialog is closed.
		model.getDataSeries().addContainerListener(this);
		this.setIconImage(IconLibrary.propertiesImage);
		this.setTitle("Color Map Properties");
		// The same key is given to WindowUtils.savePosition in dispose.
		init(createContent(), true, "color_map_properties_dialog");
		// Fills the message once at startup; later refreshes come from onContainerChanged.
		updateTitle();
	}

	protected JComponent createContent()
	{
		valuesPanel = new ValuesPanel(host, model);
		stylePanel = new ColorMapStylePanel(host, model);
		legendPanel = new LegendPanel(model);
		
		//Set the pane
		tabs.addTab("Data", valuesPanel);
		tabs.addTab("Style", stylePanel);
		tabs.addTab("Legend", legendPanel);
		// Index 1 is the Style tab, the second one added.
		tabs.setSelectedIndex(1);
		return tabs;
	}

	@Override
	public Item buildContent() 
	{
		return model;
	}
	
	//Show the style tab and open the palette editor
	public void showStyleTab()
	{
		tabs.setSelectedComponent(stylePanel);
		stylePanel.openPaletteEditor();
	}
	
	//Show the data warnings as the dialog message
	private void updateTitle()
	{
		// The series must be a MatrixRangeSeries, or the cast throws. Newlines become HTML line
		// breaks because the text is shown as HTML, so "a\nb" becomes "<html>a<br/>\nb".
		setMessage("<html>" + ((MatrixRangeSeries) model.getDataSeries()).getDataWarnings().replace("\n", "<br/>\n"));
	}

	@Override
	public void dispose()
	{
		// After the base dispose, every registration made by the constructor and by the three
		// panels is undone.
		super.dispose();
		
		//Dispose the panels
		model.getDataSeries().removeContainerListener(this);
		valuesPanel.detach();
		stylePanel.release();
		legendPanel.unregister();
		
		//Save the position of the item
		WindowUtils.savePosition(this,"color_map_properties_dialog");
	}

	@Override
	public void onContainerChanged(PlotContainer container)
	{
		//Refresh the message
		updateTitle();
	}
	
}
