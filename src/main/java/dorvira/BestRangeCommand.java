package dorvira;

/**
 * Sets the axes limits to the best (automatic) range of their data; the range is taken when the
 * command is first done, so it follows a data change done just before it in the same edit.
 */
public class BestRangeCommand extends Command2 {

    private final Axes2 axes;
    private DoubleRect limits = null;

    public BestRangeCommand(Axes2 axes) {
        super(axes);
        this.axes = axes;
        this.name = "Best Range";
    }

    @Override
    protected void doAction() {
        DoubleRect old = axes.getBounds();
        axes.setLimits(limits == null ? axes.getAutoLimits() : limits);
        limits = old;
        axes.getStyle().fireChanged();
    }

    @Override
    protected void undoAction() {
        doAction();
    }
}
