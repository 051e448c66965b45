package dorvira;

/**
 * Adds an anchor to a spline curve (double-click on the curve) or removes one (double-click on
 * an anchor).
 */
public class SplineAnchorCommand extends Command2
{
	private final MoveTool spline;
	private int index;
	private DoublePoint point;
	private boolean adding;

	/** Removes the anchor at the given index. */
	public SplineAnchorCommand(MoveTool spline, int index)
	{
		super(spline.getParent());
		this.spline = spline;
		this.index = index;
		this.adding = false;
	}

	/** Adds an anchor at the given position. */
	public SplineAnchorCommand(MoveTool spline, DoublePoint point)
	{
		super(spline.getParent());
		this.spline = spline;
		this.point = point;
		this.index = -1;
		this.adding = true;
	}

	@Override
	protected void doAction()
	{
		if (adding)
		{
			if (index < 0)
			{
				index = spline.getPoints().length;
			}
			spline.insertPoint(index, point);
		} else
		{
			point = spline.removePoint(index);
		}
		adding = !adding;
	}

	@Override
	protected void undoAction()
	{
		doAction();
	}

	@Override
	public String getName()
	{
		return "Spline Point Adding/Removing";
	}
}
