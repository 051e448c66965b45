/*
 * Puts the line y = 10x - 5 as a curve on a FitPlot of y = x^2 for x from 0 to 10, then calls
 * ResidualMouseListener's press and release directly with null events. While pressed, the data
 * spec's y values are the data minus the curve; after release they are the data again.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 55: holding the Residual button shows the data minus the fit sum; releasing it shows the data again. */
class FitResidualViewTest {

    @Test
    void residualIsShownWhileTheButtonIsHeld() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table t = new Table(2, 11);
            for (int i = 0; i <= 10; i++) {
                t.setValue(0, i, i);
                t.setValue(1, i, i * i);
            }
            w.getPlotModel().addChild(t);
            FitPlot plot = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot);
            ParametricCurve line = new SelectTool();
            line.initialize(new DoubleRect(0, 0, 10, 100));
            line.setMapping(new Canvas(line, 0, 10));
            line.getParams()[0].setValue(10);
            line.getParams()[1].setValue(-5);
            new AddComponentsEdit(plot.getPlotLayout(), plot.getPlotLayout().getChildCount() - 1, new Curve(line)).execute();
            w.getController().openItem(plot);
            ResidualMouseListener button = new ResidualMouseListener(null, (FitPlotPanel) w.getController().findFrameFor(plot));
            button.mousePressed(null);
            // At x = 4 the data is 16 and the line gives 10 * 4 - 5 = 35, so the residual is -19.
            assertEquals(16 - (10 * 4 - 5), plot.getDataSpec().getYValue(4), 1e-9);
            button.mouseReleased(null);
            // After release the same row reads the plain data value 16 again.
            assertEquals(16, plot.getDataSpec().getYValue(4), 1e-9);
        });
    }
}
