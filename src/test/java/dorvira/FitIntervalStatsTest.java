package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job 54: each fit interval gets its own points, integral and x mean; an interval edit is undoable. */
class FitIntervalStatsTest {

    @Test
    void splitIntervalsHaveTheirOwnStatistics() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table t = new Table(2, 201);
            for (int i = 0; i <= 200; i++) {
                t.setValue(0, i, i * 0.1);
                t.setValue(1, i, 1);
            }
            w.getPlotModel().addChild(t);
            FitPlot plot = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot);
            CursorType full = (CursorType) plot.getSumSeries().getIntervals().get(0);
            assertEquals(20, full.getValue(), 1e-9);

            Canvas split = new Canvas(null);
            split.setIntervals(Arrays.asList(new CursorType(0, 5), new CursorType(10, 20)));
            new FitIntervalSettingCommand(plot.getSumSeries(), split).execute();
            CursorType a = (CursorType) plot.getSumSeries().getIntervals().get(0);
            CursorType b = (CursorType) plot.getSumSeries().getIntervals().get(1);
            assertEquals(5, a.getValue(), 1e-9);
            assertEquals(10, b.getValue(), 1e-9);
            assertEquals(2.5, a.getMean(), 1e-9);
            assertEquals(15, b.getMean(), 1e-9);
            assertEquals(51, a.getEndIndex() - a.getStartIndex() + 1);

            w.getPlotModel().getFitter().getSettings().undo();
            assertEquals(1, plot.getSumSeries().getIntervals().size());
        });
    }
}
