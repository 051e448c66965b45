package dorvira;

/**
 * This is an edit for changing a fit parameter with the mouse wheel. Successive changes of the
 * same parameter are merged into one edit.
 */
public class ChangeParameterCommand extends FlaggedCommand
{
	/** The parameter to be modified. */
	private final Variable param;

	/** The value the parameter is given. */
	private double value;

	/** The value of the parameter before the edit. */
	private double originalValue;

	private ChangeParameterCommand(Variable param, double value)
	{
		super(param.getParent().getParent());
		this.param = param;
		this.value = value;
		this.originalValue = param.getValue();
	}

	/**
	 * Change the parameter in the currently active change (as registered in the change set) if it
	 * is of the same parameter. Otherwise, a fresh change is created.
	 * @param window the plot window to which the parameter belongs.
	 * @param param the parameter to change.
	 * @param value the new value.
	 */
	public static void merge(PlotWindow window, Variable param, double value)
	{
		Command2 current = window.getSettings().getCurrent();

		if ((current != null) && (current instanceof ChangeParameterCommand))
		{
			ChangeParameterCommand change = (ChangeParameterCommand) current;
			if ((!change.active) && (change.param.equals(param)))
			{
				change.value = value;
				param.setValueAndRefresh(value);
				return;
			}
		}

		new ChangeParameterCommand(param, value).execute();
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction()
	{
		param.setValueAndRefresh(value);
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction()
	{
		param.setValueAndRefresh(originalValue);
	}

	/** {@inheritDoc} */
	@Override
	public String getName()
	{
		return "Curve Parameter Changing";
	}
}
