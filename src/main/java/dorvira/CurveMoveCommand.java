package dorvira;

/**
 * Moves a control point of a curve. While the point is dragged, the moves are merged into the
 * current (not yet activated) command, so the drag makes one undo step.
 */
public class CurveMoveCommand extends FlaggedCommand
{
	private final ParametricCurve curve;
	private final int index;
	private DoublePoint point;
	private final DoublePoint original;

	public CurveMoveCommand(ParametricCurve curve, int index, DoublePoint point)
	{
		super(curve.getParent());
		this.curve = curve;
		this.index = index;
		this.point = point;
		this.original = new DoublePoint(curve.getPoint(index));
	}

	public static void moveCurvePoint(PlotWindow window, ParametricCurve curve, int index, DoublePoint point)
	{
		Command2 current = window.getSettings().getCurrent();

		if ((current != null) && (current instanceof CurveMoveCommand))
		{
			CurveMoveCommand move = (CurveMoveCommand) current;
			if ((!move.active) && (move.curve == curve) && (move.index == index))
			{
				move.point = point;
				move.doAction();
				return;
			}
		}

		new CurveMoveCommand(curve, index, point).execute();
	}

	@Override
	protected void doAction()
	{
		curve.setPoint(index, point);
	}

	@Override
	protected void undoAction()
	{
		curve.setPoint(index, original);
	}

	@Override
	public String getName()
	{
		return "Curve Point Moving";
	}
}
