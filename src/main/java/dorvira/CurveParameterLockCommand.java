package dorvira;

/**
 * This is an edit for locking or unlocking a fit parameter.
 */
public class CurveParameterLockCommand extends Command2
{
	/** The parameter to be locked or unlocked. */
	private final Variable param;

	/** The lock state to swap in. */
	private boolean savedFixed;

	/**
	 * Constructor.
	 * @param param the parameter to be modified.
	 * @param fixed true to lock the parameter.
	 */
	public CurveParameterLockCommand(Variable param, Boolean fixed)
	{
		super(param.getParent().getParent());
		this.param = param;
		this.savedFixed = fixed;
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction()
	{
		boolean oldFixed = param.isFixed();
		param.setFixed(savedFixed);
		savedFixed = oldFixed;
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
		return savedFixed ? "Curve Parameter Unlocking" : "Curve Parameter Locking";
	}
}
