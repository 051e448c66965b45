/*
 * Checks Smoother.movingAverage with a 3-point window in both end modes, and
 * OtherFunctionFactory.smoothSavitzkyGolay with a 5-point window of order 2, on inputs whose exact
 * results are known.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Moving average and Savitzky–Golay smoothing on known input. */
class FitSmoothingTest {

    private static Column column(double... v) {
        Column c = new Column(v.length);
        for (int i = 0; i < v.length; i++)
            c.setValueQuietly(i, v[i]);
        return c;
    }

    @Test
    void movingAverageKeepsALineInsideAndClampsOrWrapsAtTheEnds() {
        Column x = column(0, 1, 2, 3, 4, 5);
        Column y = column(1, 2, 3, 4, 5, 6);
        Column out = new Column(6);
        Smoother.movingAverage(x, y, out, 3, false);
        // Clamped ends repeat the edge value: row 0 gives (1 + 1 + 2) / 3, row 2 gives (2 + 3 + 4)
        // / 3 = 3, and row 5 gives (5 + 6 + 6) / 3.
        assertEquals(4.0 / 3, out.getValue(0), 1e-12);
        assertEquals(3, out.getValue(2), 1e-12);
        assertEquals(17.0 / 3, out.getValue(5), 1e-12);

        Smoother.movingAverage(x, y, out, 3, true);
        // With true the window wraps: row 0 borrows y[5] = 6 and row 5 borrows y[0] = 1.
        assertEquals((6 + 1 + 2) / 3.0, out.getValue(0), 1e-12);
        assertEquals((5 + 6 + 1) / 3.0, out.getValue(5), 1e-12);
    }

    @Test
    void savitzkyGolayOfOrderTwoKeepsAParabola() {
        double[] v = new double[12];
        for (int i = 0; i < v.length; i++)
            v[i] = 0.5 * i * i - 3 * i + 2;
        Column x = column(v), y = column(v), out = new Column(v.length);
        // x and y hold the same values, and a fit of order 2 reproduces a parabola exactly.
        OtherFunctionFactory.smoothSavitzkyGolay(x, y, out, 5, 2, false);
        // The first two and last two rows are skipped, because the half width of 2 reaches past
        // the ends there.
        for (int i = 2; i < v.length - 2; i++)
            assertEquals(v[i], out.getValue(i), 1e-9, "row " + i);
    }
}
