package dorvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import org.junit.jupiter.api.Test;

/**
 * Job 49: choosing another fit curve in the Fit Curves list leaves the curve chosen before shown; a custom equation
 * gets its parameters from the formula, fits the data, and a bad formula gives its parse message.
 */
class FitCurveSelectTest {

    private static Curve gaussian(FitPlot plot, double x0) {
        ParametricCurve g = new TextTool();
        g.initialize(new DoubleRect(0, 0, 10, 1));
        g.getParams()[0].setValue(1);
        g.getParams()[1].setValue(x0);
        g.getParams()[2].setValue(1);
        g.setMapping(new Canvas(g, 0, 10));
        Curve c = new Curve(g);
        // The insert index is childCount − 1, so the new curve goes before the layout's last
        // child.
        new AddComponentsEdit(plot.getPlotLayout(), plot.getPlotLayout().getChildCount() - 1, c).execute();
        return c;
    }

    @Test
    void selectingACurveHidesNoOther() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table t = new Table(2, 11);
            for (int i = 0; i <= 10; i++)
                t.setValue(0, i, i);
            w.getPlotModel().addChild(t);
            FitPlot plot = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot);
            Curve first = gaussian(plot, 3), second = gaussian(plot, 7);
            w.getController().openItem(plot);
            // find searches the component tree of the plot's frame for the CurveTable; openItem
            // has to run first so that the frame exists.
            CurveTable list = ShellAppFixture.find((Container) w.getController().findFrameFor(plot), CurveTable.class);
            list.setRowSelectionInterval(0, 0);
            // Selecting row 1 after row 0 must leave the first curve visible.
            list.setRowSelectionInterval(1, 1);
            assertTrue(first.isVisible() && second.isVisible());
        });
    }

    @Test
    void customEquationGetsItsParametersAndFits() throws Exception {
        MainWindow w = ShellAppFixture.start();
        CustomCurve f = new CustomCurve();
        f.initialize(new DoubleRect(0, 0, 10, 21));
        // The unclosed parenthesis is rejected with ParseException2 and the message "')' missing".
        ParseException2 e = assertThrows(ParseException2.class, () -> f.setExpression("k*x + (m"));
        assertEquals("')' missing", e.getMessage());
        f.setExpression("k*x + m");
        // The parameter names k and m come from the formula itself.
        assertArrayEquals(new String[] {"k", "m"}, f.getParamNames());
        f.setMapping(new Canvas(f, 0, 10));
        FitPlot[] plot = new FitPlot[1];
        ShellAppFixture.onEdt(() -> {
            Table t = new Table(2, 11);
            for (int i = 0; i <= 10; i++) {
                t.setValue(0, i, i);
                t.setValue(1, i, 2 * i + 1);
            }
            w.getPlotModel().addChild(t);
            plot[0] = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot[0]);
            new AddComponentsEdit(plot[0].getPlotLayout(), plot[0].getPlotLayout().getChildCount() - 1, new Curve(f)).execute();
        });
        // join keeps the test thread waiting until the fit has ended; k and m must then be 2 and
        // 1, the line the table was filled with.
        plot[0].fitAllAsync(new FitController(w, plot[0])).join();
        assertEquals(2, f.getParamValue(0), 1e-6);
        assertEquals(1, f.getParamValue(1), 1e-6);
    }
}
