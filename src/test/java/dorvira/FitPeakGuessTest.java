package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Job 50: peak guessing finds the position, height and half width of a known peak; guessed peaks are named. */
class FitPeakGuessTest {

    private static ColumnPair data(double sign) {
        Column x = new Column(201), y = new Column(201);
        for (int i = 0; i < 201; i++) {
            double t = i * 0.1;
            x.setValueQuietly(i, t);
            // Lorentzian peak of height 4 at 8 with half width 1, and a smaller one at 15
            y.setValueQuietly(i, sign * (4 / (1 + (t - 8) * (t - 8)) + 1 / (1 + (t - 15) * (t - 15))));
        }
        return new ColumnPair("data", x, y);
    }

    @Test
    void findsTheLargestPeakInTheDirectionAsked() {
        PeakInfo p = new PeakFinder(data(1), new Canvas(null, 0, 20), new RawCurve()).findPeak(1);
        assertEquals(8, p.x, 1e-9);
        assertEquals(4 + 1 / 50.0, p.y, 1e-3);
        assertEquals(1, p.width, 0.11);

        p = new PeakFinder(data(-1), new Canvas(null, 0, 20), new RawCurve()).findPeak(-1);
        assertEquals(8, p.x, 1e-9);
        // within the interval 12..20 only the second peak is seen
        p = new PeakFinder(data(1), new Canvas(null, 12, 20), new RawCurve()).findPeak(0);
        assertEquals(15, p.x, 1e-9);
    }

    @Test
    void noPeakWhenTheExtremumIsAtTheEdge() {
        assertThrows(RuntimeException.class,
                () -> new PeakFinder(data(1), new Canvas(null, 0, 20), new RawCurve()).findPeak(-1));
    }

    @Test
    void guessedPeaksGetLegendNames() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            ColumnPair d = data(1);
            Table t = new Table(2, 201);
            for (int i = 0; i < 201; i++) {
                t.setValue(0, i, d.getXValue(i));
                t.setValue(1, i, d.getYValue(i));
            }
            w.getPlotModel().addChild(t);
            FitPlot plot = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot);
            new GuessPeaksBuilder(w, plot.getDataSpec(), plot.getSumSeries(), new DrawTool()).guessPeaks(plot, 2, 1).execute();
            // the name a table column made from the peak takes
            assertEquals("Curve 2", ((Curve) plot.getCurves().get(1)).getLabel3().toString());
        });
    }
}
