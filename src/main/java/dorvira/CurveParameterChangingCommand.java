package dorvira;

/**
 * This is an edit for setting the value of a fit parameter.
 */
public class CurveParameterChangingCommand extends Command2
{
	/** The parameter to be modified. */
	private final Variable param;

	/** The value to swap in. */
	private double savedValue;

	/**
	 * Constructor.
	 * @param param the parameter to be modified.
	 * @param value the new (raw) value of the parameter.
	 */
	public CurveParameterChangingCommand(Variable param, double value)
	{
		super(param.getParent().getParent());
		this.param = param;
		this.savedValue = value;
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction()
	{
		double oldValue = param.getValue();
		param.setValueAndRefresh(savedValue);
		savedValue = oldValue;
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
		return "Curve Parameter Changing";
	}
}
