package dorvira;

/**
 * This is an edit for fitting a function to some data.
 */
public class CurveFit extends Command2 
{
    /** The curve being edited. */
	private CurveSum fitData;

	/** The curve to set the data on. */
	private FitPlot curve;

	/** A copy of the values to swap with the original. */
	private double[] savedXs;
	
	/** A copy of the hints to swap with the original. */
	private double[] savedYs;
	
	/**
	 * A flag to indicate that the action was run once already.  The first time "doAction" is run,
	 * no swap is done.
	 */
	private boolean applied = false;
	
	/** The plot window used to find the panel showing the curve. */
	private PlotWindow context;
	
	/**
	 * Constructor.
	 * @param context the plot window used to find the panel showing the curve.
	 * @param fitData the function curve being edited.
	 * @param curve the data plot to set the data on.
	 */
	public CurveFit(PlotWindow context, CurveSum fitData, FitPlot curve)
	{
		super(curve);
		this.context = context;
		this.fitData = fitData;
		this.curve = curve;
		savedXs = fitData.getValues();
		savedYs = fitData.getHints();
		getCounter().add(savedXs);
		getCounter().add(savedYs);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		if (applied)
		{
			double[] oldXs = fitData.getValues();
			double[] oldYs = fitData.getHints();
			
			DrawingPanel panel = context.getController().findFrameFor(curve);
			if ((panel != null) && (panel instanceof FitPlotPanel))
				((FitPlotPanel) panel).setSuppressUpdates(true);
			fitData.setValues(savedXs);
			fitData.setHintsSynchronized(savedYs);
			if ((panel != null) && (panel instanceof FitPlotPanel))
			{
				((FitPlotPanel) panel).setSuppressUpdates(false);
				((FitPlotPanel) panel).updateCurveOptions();
			}
			
			savedXs = oldXs;
			savedYs = oldYs;
		}
		else
			applied = true;
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		doAction();
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Fitting " + fitData;
	}
}
