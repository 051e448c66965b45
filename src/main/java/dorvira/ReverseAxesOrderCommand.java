/*
 * Undoable command that reverses the order of an axes' curves among its children while other
 * children keep their places; undo simply runs the same reversal again.
 */
package dorvira;

import java.util.List;

/**
 * Reverses the order of the curves of an axes; doing it twice restores the order.
 */
public class ReverseAxesOrderCommand extends Command2 {
    private final Axes2 axes;

    public ReverseAxesOrderCommand(Axes2 axes) {
        super(axes);
        this.axes = axes;
        setName("Reverse Components Order");
    }

    @Override
    protected void doAction() {
        List items = axes.getItems();
        List series = axes.getSeries();
        int[] order = new int[items.size()];
        int next = series.size() - 1;
        for (int i = 0; i < order.length; i++) {
            Object item = items.get(i);
            // Each series slot takes the series counted from the end; e.g. items [s0,a,s1,s2] give
            // order [3,1,2,0].
            order[i] = series.contains(item) ? items.indexOf(series.get(next--)) : i;
        }
        axes.reorderChildren(order);
    }

    @Override
    protected void undoAction() {
        doAction();
    }
}
