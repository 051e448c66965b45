/*
 * Checks that a waterfall shift puts the x and y step on the first listed curve of two and no step
 * on the last one. The test builds two curves, B and C, on one axes and runs
 * WaterfallController.applyShift on the event thread. It then opens the figure's shift dialog and
 * moves the second row up, which must swap the two curves in the axes' series list. The private
 * shift fields are filled by reflection before the shift is applied.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** Curve order and waterfall offsets in a Figure's axes (job 37). */
class PlotWaterfallTest {

    /**
     * Looks up the private field by name, so the name must match the controller's ExpressionField
     * exactly, or getDeclaredField throws NoSuchFieldException and the test fails.
     */
    private static void setField(WaterfallController w, String name, double value) throws Exception {
        Field f = WaterfallController.class.getDeclaredField(name);
        f.setAccessible(true);
        ((ExpressionField) f.get(w)).setValue(value);
    }

    @Test
    void waterfallStacksOffsetsInListOrderAndUpMovesACurveBack() throws Exception {
        MainWindow window = ShellAppFixture.start();
        // Three columns by four rows, filled column by column: column 0 holds x = 0..3, column 1
        // holds the squares 0, 1, 4, 9, and column 2 holds 0, 2, 4, 6.
        Table table = new Table(3, 4);
        for (int i = 0; i < 4; i++) {
            table.setValue(0, i, i);
            table.setValue(1, i, i * i);
            table.setValue(2, i, 2 * i);
        }
        Figure figure = new Figure();
        Axes2 axes = figure.getAxis(0);
        CurveSeries b = new CurveItem(new ColumnPair("B", table.getColumn(0), table.getColumn(1)));
        CurveSeries c = new CurveItem(new ColumnPair("C", table.getColumn(0), table.getColumn(2)));
        // Adding order is list order: B is at index 0 and C at index 1, and the assertions below
        // depend on this.
        axes.addChild(b);
        axes.addChild(c);
        window.getPlotModel().addChild(figure);

        WaterfallController waterfall = new WaterfallController(figure);
        setField(waterfall, "xShiftField", 1);
        setField(waterfall, "yShiftField", 3);
        // invokeAndWait lets the test read the styles only after applyShift has finished on the
        // event thread.
        SwingUtilities.invokeAndWait(waterfall::applyShift);
        // the first listed (drawn first, at the back) curve gets the step, the last none
        assertEquals(1, b.getStyle().getDouble("xshift"), 1e-9);
        assertEquals(3, b.getStyle().getDouble("yshift"), 1e-9);
        // With two curves, B gets one step (1 in x, 3 in y) and C, the last one, gets 0.
        assertEquals(0, c.getStyle().getDouble("yshift"), 1e-9);

        ShiftController[] dialog = new ShiftController[1];
        // The one-element array lets the lambda hand the opened window back to the test, because a
        // lambda cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> dialog[0] = (ShiftController) window.getController().openWindowFor(figure));
        // Row 1 is the second listed curve, C.
        SwingUtilities.invokeAndWait(() -> dialog[0].curveTable.setRowSelectionInterval(1, 1));
        SwingUtilities.invokeAndWait(() -> {
            dialog[0].moveCurvesUp();
            dialog[0].dispose();
        });
        // Moving C up one place puts it at index 0, so B drops to index 1.
        assertSame(c, axes.getSeries().get(0));
        assertSame(b, axes.getSeries().get(1));
    }
}
