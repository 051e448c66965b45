/*
 * Fits nothing; it places the line y = 2x + 1 on a FitPlot of y = 3x, calls addFitCurve(3), and
 * expects a column labelled "Residual" after x and y. That column must track the curve: changing
 * the slope changes its values with no further call.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 56: Report "Add to Table" puts a live residual column next to the data; it follows the curves. */
class FitResultColumnsTest {

    @Test
    void residualColumnFollowsTheFitCurve() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table t = new Table(2, 11);
            for (int i = 0; i <= 10; i++) {
                t.setValue(0, i, i);
                t.setValue(1, i, 3 * i);
            }
            w.getPlotModel().addChild(t);
            FitPlot plot = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot);
            ParametricCurve line = new SelectTool();
            line.initialize(new DoubleRect(0, 0, 10, 30));
            line.setMapping(new Canvas(line, 0, 10));
            line.getParams()[0].setValue(2);
            line.getParams()[1].setValue(1);
            new AddComponentsEdit(plot.getPlotLayout(), plot.getPlotLayout().getChildCount() - 1, new Curve(line)).execute();
            w.getController().openItem(plot);
            FitPlotPanel panel = (FitPlotPanel) w.getController().findFrameFor(plot);
            panel.addFitCurve(3);
            // The new column is expected at index 2, right after the x and y columns.
            Column residual = t.getColumn(2);
            assertEquals("Residual", residual.getLabel());
            // At x = 4 the residual is 12 - (8 + 1) = 3.
            assertEquals(3 * 4 - (2 * 4 + 1), residual.getValue(4), 1e-9);
            line.getParams()[0].setValue(3);
            // With slope 3 the row reads 12 - 13 = -1 straight away, so the column uses the
            // curve's current parameters.
            assertEquals(-1, residual.getValue(4), 1e-9);
        });
    }
}
