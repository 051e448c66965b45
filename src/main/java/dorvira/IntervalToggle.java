package dorvira;

/**
 * This is an edit for adding or removing an interval from a canvas.
 */
public class IntervalToggle extends Command2
{
    /** The interval series being edited. */
	private final Canvas intervals;
	
	/** The interval that was added or removed. */
	private final CursorType range;

	/** A flag to indicate that the interval was added (true) or removed (false). */
	private final boolean adding;

	/**
	 * Constructor.
	 * @param intervals the interval series being edited.
	 * @param range the interval that was added or removed.
	 */
	public IntervalToggle(Canvas intervals, CursorType range)
	{
		super(intervals.getParent().getParent());
		this.intervals = intervals;
		this.range = range;
		this.adding = !intervals.getIntervals().contains(range);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		if (intervals.getIntervals().contains(range))
			intervals.removeInterval(range);
		else
			intervals.addInterval(range);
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
		return "Interval " + (adding ? "Add" : "Remove");
	}
}
