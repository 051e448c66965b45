/*
 * Builds a 201-point table with x from 0 to 20 in steps of 0.1 and y all 1, and makes a FitPlot of
 * it, all on the event thread of the shell application. It checks the per-interval statistics of
 * the plot's sum series after the fit range is split. It then moves one bound and undoes both
 * edits through the fitter's settings history. Finally it opens the plot and sends a right-button
 * press and release to its canvas, and expects a menu holding "Fit Plot Properties" only after the
 * release.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

/**
 * Job 54: each fit interval gets its own points, sum, moments, integral and x mean, which follow a typed bound; an
 * interval edit is undoable; a right-click on the plot shows the Fit Plot's own menu.
 */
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
            // With y equal to 1 everywhere, the single default interval's value is 20, the x span
            // 0..20 times 1.
            assertEquals(20, full.getValue(), 1e-9);

            // The Canvas here only carries the interval list handed to the setting command.
            Canvas split = new Canvas(null);
            split.setIntervals(Arrays.asList(new CursorType(0, 5), new CursorType(10, 20)));
            new FitIntervalSettingCommand(plot.getSumSeries(), split).execute();
            CursorType a = (CursorType) plot.getSumSeries().getIntervals().get(0);
            CursorType b = (CursorType) plot.getSumSeries().getIntervals().get(1);
            assertEquals(5, a.getValue(), 1e-9);
            assertEquals(10, b.getValue(), 1e-9);
            // The x mean of the interval 0..5 is 2.5, and the x mean of 10..20 is 15.
            assertEquals(2.5, a.getMean(), 1e-9);
            assertEquals(15, b.getMean(), 1e-9);
            // x from 0 to 5 in steps of 0.1 covers indices 0..50, which is 51 points; with y equal
            // to 1 the sum equals that count.
            assertEquals(51, a.getEndIndex() - a.getStartIndex() + 1);
            assertEquals(51, a.getCount());
            assertEquals(51, a.getSum(), 1e-9);
            // The moments are those of evenly spaced x with equal weight: a uniform spread has
            // skewness 0 and excess kurtosis -1.2.
            assertEquals(0, a.getSkewness(), 1e-9);
            assertEquals(-1.2, a.getKurtosis(), 1e-9);

            // a bound typed in the table moves the interval and its statistics follow at once
            new IntervalMove(b, plot.getSumSeries(), true, 12).execute();
            // The start moved to x = 12 lands on index 120 (12 / 0.1), and the interval 12..20
            // then gives 8.
            assertEquals(120, b.getStartIndex());
            assertEquals(8, b.getValue(), 1e-9);
            // Undo goes newest first: this call reverts the move to index 100, and the next call
            // reverts the split.
            w.getPlotModel().getFitter().getSettings().undo();
            assertEquals(100, b.getStartIndex());

            w.getPlotModel().getFitter().getSettings().undo();
            assertEquals(1, plot.getSumSeries().getIntervals().size());

            // a right-click shows the Fit Plot's own menu, on the release
            w.getController().openItem(plot);
            DrawingCanvas canvas = ShellAppFixture.find((Container) w.getController().findFrameFor(plot), SheetPanel.class).getCanvas();
            // Pressing button 3 must not open anything yet, so the selected menu path stays empty.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            // After the release the popup is the first element of the path; clearing the path
            // closes it before its items are checked.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            MenuSelectionManager.defaultManager().clearSelectedPath();
            assertTrue(Arrays.stream(menu.getComponents()).anyMatch(
                    c -> c instanceof JMenuItem && "Fit Plot Properties".equals(((JMenuItem) c).getText())));
        });
    }
}
