package dorvira;

/**
 * This represents a change in the axes scaling.
 */
public class ScaleChange extends FlaggedCommand 
{
    /** The style that was changed. */
	private AxesStyle axes;

	/** The saved x minimum value of the axes. */
	private double xMin;
	
	/** The saved y minimum value of the axes. */
	private double yMin;

	/** The saved x maximum value of the axes. */
	private double xMax;
	
	/** The saved y maximum value of the axes. */
	private double yMax;
	
	/**
	 * Constructor.
	 * @param axes the axes that were changed.
	 * @param saved the scale prior to the edit.
	 */
	public ScaleChange(Axes2 axes, DoubleRect saved) 
	{
		this(axes, saved, true);
	}
	
	/**
	 * Constructor.
	 * @param axes the axes that were changed.
	 * @param saved the scale prior to the edit.
	 * @param active true if this edit is active.
	 */
	protected ScaleChange(Axes2 axes, DoubleRect saved, boolean active) 
	{
		this(axes, saved.getMinX(), saved.getMinY(), saved.getMaxX(), saved.getMaxY(), active);
	}

	/**
	 * Constructor for a range specified by separate values rather than by rectangle.
	 * @param axes the axes that were changed.
	 * @param xMin the minimum x value to give the scale.
	 * @param yMin the minimum y value to give the scale.
	 * @param xMax the maximum x value to give the scale.
	 * @param yMax the maximum y value to give the scale.
	 * @param active true if this edit is active.
	 */
	protected ScaleChange(Axes2 axes, double xMin, double yMin, double xMax, double yMax, boolean active)
	{
		super(axes);
		this.axes = axes.getStyle();
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
		this.active = active;
	}
	
	/**
	 * Change the scale to the provided values.
	 * @param window the plot window to which the axes belong.
	 * @param axes the axes to be modified.
	 * @param xMin the minimum x value to give the scale.
	 * @param yMin the minimum y value to give the scale.
	 * @param xMax the maximum x value to give the scale.
	 * @param yMax the maximum y value to give the scale.
	 */
	public static void change(PlotWindow window, Axes2 axes, double xMin, double yMin, double xMax, double yMax)
	{
		Command2 current = window.getSettings().getCurrent();
		
		if ((current != null) && (current instanceof ScaleChange))
		{
			ScaleChange change = (ScaleChange) current;
			if ((change.axes.equals(axes.getStyle())) && (!change.active))
			{
				change.setRange(xMin, yMin, xMax, yMax);
				return;
			}
		}

		new ScaleChange(axes, xMin, yMin, xMax, yMax, false).execute();
	}
	
	/**
	 * Set values for the scale range.
	 * @param xMin the minimum x value to give the scale.
	 * @param yMin the minimum y value to give the scale.
	 * @param xMax the maximum x value to give the scale.
	 * @param yMax the maximum y value to give the scale.
	 */
	protected void setRange(double xMin, double yMin, double xMax, double yMax)
	{
		axes.setString("x_min", Double.toString(xMin));
		axes.setString("x_max", Double.toString(xMax));
		axes.setString("y_min", Double.toString(yMin));
		axes.setString("y_max", Double.toString(yMax));
		axes.fireChanged();
	}
	
	/** {@inheritDoc} */
    @Override
	public void doAction() 
	{
		double oldXMin = axes.getDouble("x_min");
		double oldXMax = axes.getDouble("x_max");
		double oldYMin = axes.getDouble("y_min");
		double oldYMax = axes.getDouble("y_max");
		
		axes.setString("x_min", Double.toString(xMin));
		axes.setString("x_max", Double.toString(xMax));
		axes.setString("y_min", Double.toString(yMin));
		axes.setString("y_max", Double.toString(yMax));
		xMin = oldXMin;
		xMax = oldXMax;
		yMin = oldYMin;
		yMax = oldYMax;
		
		axes.fireChanged();
	}

    /** {@inheritDoc} */
	@Override
	public void undoAction() 
	{
		doAction();
	}

    /** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Changing Scale";
	}
}
