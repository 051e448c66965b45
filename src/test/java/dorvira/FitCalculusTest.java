/*
 * Checks Calculus.integrate and Calculus.computeSlopes against columns with known answers. The
 * helper fills a Column from an index function with setValueQuietly.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Running integral and derivative of known curves. */
class FitCalculusTest {

    private static Column column(int n, java.util.function.IntToDoubleFunction f) {
        Column c = new Column(n);
        for (int i = 0; i < n; i++)
            c.setValueQuietly(i, f.applyAsDouble(i));
        return c;
    }

    @Test
    void integralOfALineAndDerivativeOfAParabola() {
        Column x = column(11, i -> i * 0.5);
        // y = 2t + 1 on t = 0, 0.5 up to 5; its running integral from 0 is t² + t, which must come
        // out exact to 1e-12 for this straight line.
        Column line = column(11, i -> 2 * (i * 0.5) + 1);
        Column out = new Column(11);
        Calculus.integrate(x, line, out);
        for (int i = 0; i < 11; i++) {
            double t = i * 0.5;
            assertEquals(t * t + t, out.getValue(i), 1e-12);
        }

        Column parabola = column(11, i -> (i * 0.5) * (i * 0.5));
        Calculus.computeSlopes(x, parabola, out);
        // Interior slopes are 2t, and the expected 0.5 at index 0 is the forward difference (0.25
        // − 0) / 0.5.
        for (int i = 1; i < 10; i++)
            assertEquals(2 * i * 0.5, out.getValue(i), 1e-12);
        assertEquals(0.5, out.getValue(0), 1e-12);
    }

    @Test
    void missingValueRestartsTheIntegral() {
        Column x = column(5, i -> i);
        // The NaN at index 2 makes that output NaN, and the integral starts again from 0 at index
        // 3, so index 4 is 1 from one unit step of y = 1.
        Column y = column(5, i -> i == 2 ? Double.NaN : 1);
        Column out = new Column(5);
        Calculus.integrate(x, y, out);
        assertEquals(1, out.getValue(1), 1e-12);
        assertTrue(Double.isNaN(out.getValue(2)));
        assertEquals(0, out.getValue(3), 1e-12);
        assertEquals(1, out.getValue(4), 1e-12);
    }
}
