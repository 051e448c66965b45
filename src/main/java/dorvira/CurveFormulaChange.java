package dorvira;

/**
 * This represents a formula change to a curve, so that it can be undone.  The formula and the
 * parameter set of the curve are swapped on each undo or redo.
 */
public class CurveFormulaChange extends FlaggedCommand 
{
    /** The curve that was changed. */
	private final CustomCurve curve;
	
	/**
	 * A copy of the formula to swap with the original.  This stores the pre-edit formula prior
	 * to execution, and then resets this so it can be reversed on the next "undo" or "redo" operation.
	 */
	private String savedFormula = null;
	
	/** A copy of the parameter set prior to the edit.  This is swapped each time the command is undone or redone. */
	private Variable[] savedParams;
	
	/** A copy of the parameter names prior to the edit.  This is swapped each time the command is undone or redone. */
	private String[] savedNames;
	
	/** A copy of the parameter descriptions prior to the edit.  This is swapped each time the command is undone or redone. */
	private String[] savedLabels;
	
	/** A copy of the parameter scales prior to the edit.  This is swapped each time the command is undone or redone. */
	private double[] savedLowers;
	
	/** A copy of the parameter offsets prior to the edit.  This is swapped each time the command is undone or redone. */
	private double[] savedUppers;
	
	/** This is a flag indicating whether the command is being run for the first time. */
	private boolean firstRun = true;

	/**
	 * Constructor.
	 * @param curve the curve that was modified.
	 */
	public CurveFormulaChange(CustomCurve curve)
	{
		super(curve.getParent());
		this.curve = curve;
		savedFormula = curve.getTypeName();
		Variable[] params = this.curve.getParams();
		savedParams = new Variable[params.length];
		savedNames = new String[params.length];
		savedLabels = new String[params.length];
		savedLowers = new double[params.length];
		savedUppers = new double[params.length];
		for (int i = 0; i < params.length; i++)
		{
			savedParams[i] = params[i];
			savedNames[i] = curve.getParamName(i);
			savedLabels[i] = curve.getParamDescription(i);
			savedLowers[i] = curve.getParamScale(i);
			savedUppers[i] = curve.getParamOffset(i);
		}
	}

	/**
	 * Set the formula, creating a new change unless the current command is an inactive
	 * formula change for the same curve.
	 * @param window the plot window to which the curve belongs.
	 * @param curve the curve whose formula should change.
	 * @param formula the new formula to assign to the curve.
	 * @throws ParseException2 if an error occurs parsing the new formula.
	 */
	public static void setFormula(PlotWindow window, CustomCurve curve, String formula) throws ParseException2
	{
		if (curve.getTypeName().equals(formula))
			return;
		
		Command2 current = window.getSettings().getCurrent();
		
		if ((current == null) || (!(current instanceof CurveFormulaChange)) || 
			(((CurveFormulaChange) current).active) || 
			(!((CurveFormulaChange) current).curve.equals(curve)))
		{
			new CurveFormulaChange(curve).execute();
			curve.setExpression(formula);
		}
		else
			curve.setExpression(formula);
	}
		
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		if (!firstRun)
		{
			String formula = curve.getTypeName();
			Variable[] params = curve.getParams();
			String[] names = curve.getParamNames();
			String[] labels = curve.getParamDescriptions();
			double[] scales = curve.getParamScales();
			double[] offsets = curve.getParamOffsets();
			
			try
			{
				curve.setExpression(savedFormula);
			}
			catch (ParseException2 e) {}
			curve.setParams(savedParams);
			curve.setNames(savedNames);
			curve.setDescriptions(savedLabels);
			curve.setMultipliers(savedLowers);
			curve.setOffsets(savedUppers);
			savedFormula = formula;
			savedParams = params;
			savedNames = names;
			savedLabels = labels;
			savedLowers = scales;
			savedUppers = offsets;
		}
		else
			firstRun = false;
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
		return "Curve Formula Changing";
	}
}
