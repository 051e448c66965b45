package dorvira;

/**
 * This is an edit for replacing a parameter of a curve together with its scale and offset.
 */
public class CurveParameterJoin extends Command2
{
	/** The curve set to be modified. */
	private ParametricCurve curveSet;
	
	/** The saved parameter to swap in. */
	private Variable savedParam;

	/** The index of the parameter to replace. */
	private int index;
	
	/** The saved scale of the parameter. */
	private double savedValue;
	
	/** The saved offset of the parameter. */
	private double savedSpread;

	/**
	 * Constructor.
	 * @param curveSet the curve set to be modified.
	 * @param savedParam the parameter to swap in.
	 * @param index the index of the parameter to replace.
	 * @param savedValue the scale of the parameter.
	 * @param savedSpread the offset of the parameter.
	 */
	public CurveParameterJoin(ParametricCurve curveSet, Variable savedParam, int index, double savedValue, double savedSpread)
	{
		super(curveSet.getParent());
		this.curveSet = curveSet;
		this.savedParam = savedParam;
		this.index = index;
		this.savedValue = savedValue;
		this.savedSpread = savedSpread;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		Variable oldParam = curveSet.getParams()[index];
		double oldScale = curveSet.getParamScale(index);
		double oldOffset = curveSet.getParamOffset(index);

		curveSet.replaceParam(index, savedParam);
		curveSet.setParamScale(index, savedValue);
		curveSet.setParamOffset(index, savedSpread);
		
		savedParam = oldParam;
		savedValue = oldScale;
		savedSpread = oldOffset;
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
		return "Curve Parameter Joining";
	}
}
