package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an edit for moving an interval in a series.  Intervals that are completely covered
 * by the range interval are removed from the set.  Also, if an endpoint crosses a neighboring
 * interval, then the intervals are "merged".
 */
public class IntervalMove extends FlaggedCommand
{
	/** The interval to be moved. */
	private final CursorType range;
	
	/** The interval that is being edited. */
	private final Canvas intervals;
	
	/** A flag to indicate that the left side of the range is being moved, rather than the right. */
	private final boolean moveLeft;

	/** The position that the range is being moved to. */
	private double position;

	/** The original position that the range edge is moved from. */
	private final double originalEdge;
	
	/** The list of any intervals that were "swallowed" by the main range being moved.  These should be restored upon "undo". */
	private final List overlapped = new ArrayList();

	/**
	 * Constructor.  During construction, the position of the range is disregarded.
	 * @param range the range to edit.
	 * @param intervals the series of ranges.
	 * @param moveLeft true if the interval's left edge is moved, or false if its right edge is moved.
	 * @param position the position that the range is being moved to.
	 */
	public IntervalMove(CursorType range, Canvas intervals, boolean moveLeft, double position) 
	{
		super(intervals.getParent().getParent());
		this.range = range;
		this.intervals = intervals;
		this.position = position;
		this.moveLeft = moveLeft;

		if (moveLeft)
			this.originalEdge = range.getStart(); 
		else
			this.originalEdge = range.getEnd();
	}

	/**
	 * Move the given interval.  The move will be in the currently active move command (as registered in
	 * the change set) if it has the same range.  Otherwise, a fresh move will
	 * be created.  This ensures that only one move is active with the same properties like range and 
	 * motion type (left or right edge).
	 * @param window the plot window to which the axes belong.
	 * @param range the range to move.
	 * @param intervals the interval series in which to move the range.
	 * @param moveLeft flag indicating that the left edge is being moved rather than the right edge.
	 * @param position the position that the range is being moved to.
	 */
	public static void moveInterval(PlotWindow window, CursorType range, Canvas intervals, boolean moveLeft, double position)
	{
		Command2 current = window.getSettings().getCurrent();
		
		if ((current != null) && (current instanceof IntervalMove))
		{
			IntervalMove move = (IntervalMove) current;
			if ((!move.active) && (move.range.equals(range)) && (move.moveLeft == moveLeft))
			{
				move.setPosition(position);
				return;
			}
		}

		new IntervalMove(range, intervals, moveLeft, position).execute();
	}

	/**
	 * Set the position that the edit is moving to.
	 * @param position the new position of the edited range end.
	 */
	protected void setPosition(double position)
	{
		this.position = position;

		if (moveLeft) 
			range.setStart(position);
		else
			range.setEnd(position);
		intervals.refresh();
	}
	
	/** 
	 * This will "activate" the interval move by performing any necessary interval clearing and
	 * combining.
	 */
	@Override
	protected void activate()
	{
		overlapped.clear();
		for (CursorType other : (List<CursorType>) intervals.getIntervals())
			if ((!range.equals(other)) && (range.contains(other.getStart())) && (range.contains(other.getEnd())))
				overlapped.add(other);
		for (CursorType other : (List<CursorType>) overlapped)
			intervals.removeInterval(other);
		
		CursorType neighbor = null;
		for (CursorType candidate : (List<CursorType>) intervals.getIntervals())
			if ((!candidate.equals(range)) && (candidate.contains(moveLeft ? range.getStart() : range.getEnd())))
			{
				neighbor = candidate;
				break;
			}
		
		if (neighbor != null)
		{
			double min = Math.min(neighbor.getLowerBound(), range.getLowerBound());
			double max = Math.max(neighbor.getUpperBound(), range.getUpperBound());
			intervals.removeInterval(neighbor);
			overlapped.add(neighbor);
			range.setLowerBound(min);
			range.setUpperBound(max);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		setPosition(position);
		if (active)
			activate();
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		if (moveLeft)
			range.setStart(originalEdge);
		else 
			range.setEnd(originalEdge);
		
		for (CursorType other : (List<CursorType>) overlapped)
			intervals.addInterval(other);
		intervals.refresh();
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Interval Moving";
	}
}
