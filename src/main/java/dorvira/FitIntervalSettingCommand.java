package dorvira;

/**
 * This is an edit for replacing the fit intervals of a canvas with another set of intervals.
 */
public class FitIntervalSettingCommand extends Command2
{
	/** The interval series being edited. */
	private final Canvas intervals;

	/** The intervals to swap in. */
	private Canvas saved;

	/**
	 * Constructor.
	 * @param intervals the interval series being edited.
	 * @param newIntervals the intervals it is given.
	 */
	public FitIntervalSettingCommand(Canvas intervals, Canvas newIntervals)
	{
		super(intervals.getParent().getParent());
		this.intervals = intervals;
		this.saved = newIntervals;
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction()
	{
		Canvas old = intervals.copy();
		intervals.copyFrom(saved);
		saved = old;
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
		return "Fit Interval Setting";
	}
}
