package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Job 53: a locked parameter keeps its value; the lock and a typed value are undone; the Join dialog lists the joined curves
 * by name with the group's factors, so OK leaves the joined values as they were.
 */
class FitParameterLockTest {

    @Test
    void lockAndValueEditsAreUndone() {
        ParametricCurve c = new TextTool();
        c.initialize(new DoubleRect(0, 0, 30, 3));
        Variable a = c.getParams()[0];
        a.setValue(2);

        CurveParameterLockCommand lock = new CurveParameterLockCommand(a, true);
        lock.doAction();
        assertTrue(a.isFixed());
        a.setValue(5); // what a fit does: no effect on a locked parameter
        assertEquals(2, c.getParamValue(0), 0);
        lock.undoAction();
        assertFalse(a.isFixed());

        CurveParameterChangingCommand change = new CurveParameterChangingCommand(a, 4);
        change.doAction();
        assertEquals(4, c.getParamValue(0), 0);
        change.undoAction();
        assertEquals(2, c.getParamValue(0), 0);
    }

    @Test
    void joinDialogKeepsTheFactorsOfTheGroup() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table t = new Table(2, 11);
            w.getPlotModel().addChild(t);
            FitPlot plot = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot);
            Curve[] c = new Curve[2];
            for (int i = 0; i < 2; i++) {
                ParametricCurve g = new TextTool();
                g.initialize(new DoubleRect(0, 0, 10, 1));
                g.getParams()[2].setValue(1);
                g.setMapping(new Canvas(g, 0, 10));
                c[i] = new Curve(g);
                c[i].setLabel("Curve " + (i + 1));
                new AddComponentsEdit(plot.getPlotLayout(), plot.getPlotLayout().getChildCount() - 1, c[i]).execute();
            }
            // the second width is joined to the first as 2 * w + 1
            new CurveParameterJoin(c[1].getFunction(), c[0].getFunction().getParams()[2], 2, 2, 1).execute();
            ProjectFrame dialog = new ProjectFrame(w, plot, c[0], 2);
            assertEquals("Curve 2", new EntityTableModel(dialog).getValueAt(1, 1));
            dialog.applyJoin(); // OK with nothing typed
            dialog.dispose();
            assertEquals(1, c[0].getFunction().getParamValue(2), 1e-9);
            assertEquals(3, c[1].getFunction().getParamValue(2), 1e-9);
        });
    }
}
