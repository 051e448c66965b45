package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Job 57: Y errors of the Fit Plot data show in the Data tab and become weights 1/s^2 of the fit, as its report says. */
class FitWeightedTest {

    private static String fit(FitPlot plot, MainWindow w) throws Exception {
        plot.fitAllAsync(new FitController(w, plot)).join();
        String[] report = new String[1];
        ShellAppFixture.onEdt(() -> report[0] = plot.fitResult.buildReport());
        return report[0];
    }

    private static double rss(String report) {
        String s = report.substring(report.indexOf("\u03c7^2): ") + 6);
        return Double.parseDouble(s.substring(0, s.indexOf('\n')));
    }

    private static void choosers(Container c, List<ColumnChooser> out) {
        for (Component k : c.getComponents())
            if (k instanceof ColumnChooser)
                out.add((ColumnChooser) k);
            else if (k instanceof Container)
                choosers((Container) k, out);
    }

    @Test
    void yErrorsWeightTheFit() throws Exception {
        MainWindow w = ShellAppFixture.start();
        Table t = new Table(3, 201);
        FitPlot[] plot = new FitPlot[1];
        ShellAppFixture.onEdt(() -> {
            Random r = new Random(5);
            for (int i = 0; i <= 200; i++) {
                double x = i * 0.1, s = x < 10 ? 0.05 : 0.5;
                t.setValue(0, i, x);
                t.setValue(1, i, 2 * x + 1 + s * r.nextGaussian());
                t.setValue(2, i, s);
            }
            w.getPlotModel().addChild(t);
            plot[0] = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot[0]);
            ParametricCurve line = new SelectTool();
            line.initialize(new DoubleRect(0, 0, 20, 40));
            line.setMapping(new Canvas(line, 0, 20));
            new AddComponentsEdit(plot[0].getPlotLayout(), plot[0].getPlotLayout().getChildCount() - 1, new Curve(line)).execute();
        });
        String plain = fit(plot[0], w);
        assertTrue(plain.contains("Weighting: No"), plain);

        ShellAppFixture.onEdt(() -> {
            plot[0].getDataSpec().setYErrorPlus(t.getColumn(2));
            plot[0].getDataSpec().setYErrorMinus(t.getColumn(2));
            // the Data tab shows the column in the Y error boxes only: X, Y, X+, X-, Y+, Y-
            List<ColumnChooser> boxes = new ArrayList<>();
            choosers(new SettingsPanel(w, plot[0].getDataSpec()), boxes);
            assertEquals(null, boxes.get(3).getTableItem());
            assertEquals(t.getColumn(2), boxes.get(4).getTableItem());
        });
        String weighted = fit(plot[0], w);
        assertTrue(weighted.contains("Weighting: Standard Error"), weighted);
        // with errors that match the noise, chi^2 per degree of freedom is near 1
        assertEquals(1, rss(weighted) / 199, 0.25);
        // unweighted, chi^2 is the plain sum of squared residuals (about 100 * 0.05^2 + 100 * 0.5^2)
        assertEquals(25, rss(plain), 5);
    }
}
