package dorvira;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import org.junit.jupiter.api.Test;

/** Job 49: choosing another fit curve in the Fit Curves list leaves the curve chosen before shown. */
class FitCurveSelectTest {

    private static Curve gaussian(FitPlot plot, double x0) {
        ParametricCurve g = new TextTool();
        g.initialize(new DoubleRect(0, 0, 10, 1));
        g.getParams()[0].setValue(1);
        g.getParams()[1].setValue(x0);
        g.getParams()[2].setValue(1);
        g.setMapping(new Canvas(g, 0, 10));
        Curve c = new Curve(g);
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
            CurveTable list = ShellAppFixture.find((Container) w.getController().findFrameFor(plot), CurveTable.class);
            list.setRowSelectionInterval(0, 0);
            list.setRowSelectionInterval(1, 1);
            assertTrue(first.isVisible() && second.isVisible());
        });
    }
}
