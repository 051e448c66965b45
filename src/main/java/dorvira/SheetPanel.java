package dorvira;

/**
 * Controller showing a fit plot and following changes of its data curve.
 */
public class SheetPanel extends Controller implements PlotItemListener
{

    private FitPlot sheet;

    public SheetPanel(PlotWindow context, boolean init)
    {
        super(context, init);
    }

    public SheetPanel(PlotWindow context, FitPlot sheet)
    {
        super(context, sheet, true);

        setSheet(sheet);
    }

    // must be set explicitly if panel is not initialized in constructor
    public final void setSheet(FitPlot s)
    {
        if (sheet != null)
            sheet.getDataCurve().removeListener(this);

        sheet = s;

        sheet.getDataCurve().addListener(this);

        getCanvas().setDocument(sheet);
        getCanvas().setActiveStyle(sheet.getSumSeries());
    }

    @Override
    public void onItemChanged(PlotItem3 item, int msgId)
    {
        if (6 == msgId)
            updateView();
        else
        if (1 == msgId)
            resetView();
    }

    @Override
    public void dispose()
    {
        super.dispose();

        if (sheet != null)
            sheet.getDataCurve().removeListener(SheetPanel.this);

        sheet = null;
    }
}
