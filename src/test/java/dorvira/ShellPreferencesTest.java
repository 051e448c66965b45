/*
 * Checks that the Preferences dialog writes its fitting limits to the settings as soon as a choice
 * changes. It also checks that applying the plot appearance queues a redraw of a figure open in
 * another window. Finally, it checks that the View menu toggles are stored and shown as selected
 * in a second window. Each test reads the current value first, so it passes from either starting
 * state.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Jobs 76 and 77: the Preferences dialog and the View menu store their choices, redraw the open
 * plots and show the choices in every project window.
 */
class ShellPreferencesTest {

    @Test
    void preferencesDialogStoresTheFittingLimits() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            PreferencesDialog dialog = new PreferencesDialog(first);
            int last = dialog.maxIterations.getItemCount() - 1;
            // Picks the last item, or item 0 when the last is already selected, so the new choice
            // differs from the current one whenever the list has more than one item.
            int iter = dialog.maxIterations.getSelectedIndex() == last ? 0 : last;
            dialog.maxIterations.setSelectedIndex(iter);
            assertEquals(((Integer) dialog.maxIterations.getItemAt(iter)).intValue(),
                    AppSettings.getSettings().getInt("fit_max_iter"));
            // Picks index 1 or 2, whichever is not selected now.
            int dev = dialog.minDeviation.getSelectedIndex() == 1 ? 2 : 1;
            dialog.minDeviation.setSelectedIndex(dev);
            // The stored limit is 10^(-index - 3): index 1 gives 1e-4 and index 2 gives 1e-5.
            assertEquals(Math.pow(10, -dev - 3), AppSettings.getSettings().getDouble("fit_min_chi2"), 1e-12);
            dialog.dispose();
        });
    }

    @Test
    void preferencesRedrawTheOpenPlotsOfEveryWindow() throws Exception {
        MainWindow first = ShellAppFixture.start();
        FigureLayoutPanel[] panel = new FigureLayoutPanel[1];
        ShellAppFixture.onEdt(() -> {
            MainWindow other = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            // The figure enters the other window's project through an executed AddComponentsEdit
            // before it is opened.
            new AddComponentsEdit(other.getPlotModel(), figure).execute();
            other.getController().openItem(figure);
            panel[0] = (FigureLayoutPanel) other.getController().findFrameFor(figure);
        });
        ShellAppFixture.onEdt(() -> { }); // the redraw queued on opening runs
        boolean[] queued = new boolean[1];
        ShellAppFixture.onEdt(() -> {
            // No redraw is pending before the dialog acts, so a pending one afterwards comes from
            // the dialog.
            assertFalse(panel[0].figureView.updateQueued);
            PreferencesDialog dialog = new PreferencesDialog(first);
            dialog.applyPlotAppearance();
            dialog.dispose();
            // runs right after the refresh the dialog has queued
            SwingUtilities.invokeLater(() -> queued[0] = panel[0].figureView.updateQueued);
        });
        // The event thread runs queued tasks in order, so once this empty task has run, the task
        // that records the flag has run too.
        ShellAppFixture.onEdt(() -> { });
        assertTrue(queued[0]);
    }

    @Test
    void viewMenuTogglesAreStored() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow other = WindowManager.getInstance().createWindow();
            // Reads the stored value first, so the click's effect is checked as a flip whatever
            // the starting state.
            boolean antialiasing = AppSettings.getSettings().getBooleanOrDefault("antialiasing", false);
            ShellAppFixture.menuItem(first, "View", "Curves Antialiasing").doClick();
            assertEquals(!antialiasing, AppSettings.getSettings().getBooleanOrDefault("antialiasing", false));
            assertEquals(!antialiasing, ShellAppFixture.menuItem(other, "View", "Curves Antialiasing").isSelected());
            boolean crosshair = AppSettings.getSettings().getBooleanOrDefault("crosshair", false);
            ShellAppFixture.menuItem(first, "View", "Crosshair Cursor").doClick();
            assertEquals(!crosshair, AppSettings.getSettings().getBooleanOrDefault("crosshair", false));
            assertEquals(!crosshair, ShellAppFixture.menuItem(other, "View", "Crosshair Cursor").isSelected());
        });
    }
}
