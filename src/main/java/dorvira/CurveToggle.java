package dorvira;

/**
 * This is an edit for changing a boolean option of a curve.
 */
public class CurveToggle extends Command2
{
	/** The curve to be toggled. */
	private Curve curve;
	
	/** Indicates which option is being toggled (1 = show, 2 = subtract, 3 = sum). */
	private int mode;
	
	/** Value that a toggle command saves the show option in. */
	private boolean savedShow;

	/** Value that a toggle command saves the subtract option in. */
	private boolean savedSubtract;
	
	/** Value that a toggle command saves the sum option in. */
	private boolean savedSum;
	
	/**
	 * Protected constructor.
	 * @param curve the curve to be toggled.
	 * @param mode indicates which option is being toggled (1 = show, 2 = subtract, 3 = sum).
	 */
	protected CurveToggle(Curve curve, int mode)
	{
		super(curve);
		this.curve = curve;
		this.mode = mode;
	}
	
	/**
	 * Set the show option for a curve.
	 * @param window the plot window to which the curve belongs.
	 * @param curve the curve to change.
	 * @param show true to show the curve.
	 */
	public static void setShow(PlotWindow window, Curve curve, boolean show)
	{
		CurveToggle toggle = new CurveToggle(curve, 1);
		toggle.savedShow = show;
		toggle.execute();
	}

	/**
	 * Set the subtract option for a curve.
	 * @param window the plot window to which the curve belongs.
	 * @param curve the curve to change.
	 * @param subtract true to subtract the curve.
	 */
	public static void setSubtract(PlotWindow window, Curve curve, boolean subtract)
	{
		CurveToggle toggle = new CurveToggle(curve, 2);
		toggle.savedSubtract = subtract;
		toggle.execute();
	}
	
	/**
	 * Set the sum option for a curve.
	 * @param window the plot window to which the curve belongs.
	 * @param curve the curve to change.
	 * @param sum true to add the curve.
	 */
	public static void setSum(PlotWindow window, Curve curve, boolean sum)
	{
		CurveToggle toggle = new CurveToggle(curve, 3);
		toggle.savedSum = sum;
		toggle.execute();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		if (mode == 1)
		{
			boolean oldShown = curve.isVisible();
			savedSubtract = curve.isSubtract();
			
			curve.setVisible(savedShow);
			savedShow = oldShown;
		}
		else if (mode == 2)
		{
			boolean oldSubtract = curve.isSubtract();
			savedShow = curve.isVisible();
			savedSum = curve.isSum();
			
			curve.setSubtract(savedSubtract);
			savedSubtract = oldSubtract;
		}
		else if (mode == 3)
		{
			boolean oldSum = curve.isSum();
			savedSubtract = curve.isSubtract();
			savedShow = curve.isVisible();
			
			curve.setSum(savedSum);
			if (savedSum)
				curve.setVisible(true);
			savedSum = oldSum;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		if (mode == 1)
		{
			boolean oldShown = curve.isVisible();
			
			curve.setVisible(savedShow);
			savedShow = oldShown;
			
			curve.setSubtract(savedSubtract);
		}
		else if (mode == 2)
		{
			boolean oldSubtract = curve.isSubtract();
			
			curve.setSubtract(savedSubtract);
			savedSubtract = oldSubtract;
			
			curve.setVisible(savedShow);
			curve.setSum(savedSum);
		}
		else if (mode == 3)
		{
			boolean oldSum = curve.isSum();
			
			curve.setSum(savedSum);
			curve.setVisible(savedShow);
			savedSum = oldSum;
			
			curve.setSubtract(savedSubtract);
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		String option = "Option";
		if (mode == 1)
			option = "Show";
		else if (mode == 2)
			option = "Subtract";
		else if (mode == 3)
			option = "Sum";
		return "Toggling Curve " + option + ": '" + curve + "'";
	}
}
