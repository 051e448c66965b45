/*
 * Checks tick placement on linear and log axes and how scales are found by index and by name.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Axis ranges and linear/log scales (job 44): scale mapping and tick placement. */
class PlotScaleTest {

    @Test
    void linearAxisGetsNiceTicksOverTheRange() {
        // Range 0..10 over 100 units with these options gives major ticks every 2, six in all.
        AxisTicks ticks = new AxisTicks(new Range(0, 10), new Range(0, 100), LinearScale.getInstance(), false,
                new TickOptions(false, 0, false, 0, 5, 1));
        assertEquals(List.of(0.0, 2.0, 4.0, 6.0, 8.0, 10.0), ticks.getMajorTicks());
    }

    @Test
    void verticalAxisKeepsTheMinorTicksAboveTheDataStart() {
        // With data starting at 0.5, minor ticks at 0.6 and 0.8 must still be placed.
        AxisTicks ticks = new AxisTicks(new Range(0.5, 10), new Range(0, 100), LinearScale.getInstance(), true,
                new TickOptions(true, 1, false, 0, 10, 4));
        for (double v : new double[] {0.6, 0.8})
            assertTrue(ticks.getMinorTicks().stream().anyMatch(t -> Math.abs(t - v) < 1e-9), "minor tick " + v);
    }

    @Test
    void logScaleMapsDecadesEvenlyAndTicksOnPowersOfTen() {
        // Registry index 1 is a base 10 log: 100 maps to 2, and 3 maps back to 1000.
        Scale2 log = ColorScaleRegistry.getModelByIndex(1);
        assertTrue(log.isLog());
        assertEquals(2.0, log.transform(100), 1e-12);
        assertEquals(1000.0, log.inverse(3), 1e-9);
        // Over 1..1000 each power of ten must be a major tick, within a tolerance scaled by the
        // value, while 500 must not.
        AxisTicks ticks = new AxisTicks(new Range(1, 1000), new Range(0, 300), log, false,
                new TickOptions(false, 0, false, 0, 4, 1));
        for (double v : new double[] {1, 10, 100, 1000})
            assertTrue(ticks.getMajorTicks().stream().anyMatch(t -> Math.abs(t - v) < 1e-9 * v), "tick " + v);
        assertFalse(ticks.getMajorTicks().stream().anyMatch(t -> Math.abs(t - 500) < 1e-6));
    }

    @Test
    void unknownScaleNameFallsBackToLinear() {
        // An unknown name gives the linear singleton, and the log scale's own name gives the log
        // singleton.
        assertSame(LinearScale.getInstance(), ColorScaleRegistry.getInstance().getModel("nonsense"));
        assertSame(LogScale.getInstance(), ColorScaleRegistry.getInstance().getModel(LogScale.getInstance().getName()));
    }
}
