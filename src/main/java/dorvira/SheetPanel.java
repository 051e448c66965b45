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
            sheet.getDataCurve().removeItemListener(this);

        sheet = s;

        sheet.getDataCurve().addItemListener(this);

        getCanvas().setDocument(sheet);
        getCanvas().setActiveStyle(sheet.getSumSeries());
    }

    @Override
    public void onItemChanged(CurveSeries item, int msgId)
    {
        if (6 == msgId)
            refreshView();
        else
        if (1 == msgId)
            reloadView();
    }

    public void dispose()
    {
        if (sheet != null)
            sheet.getDataCurve().removeItemListener(SheetPanel.this);

        sheet = null;
    }
}
