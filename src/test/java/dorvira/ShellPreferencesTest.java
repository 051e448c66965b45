package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Jobs 76 and 77: the Preferences dialog and the View menu store their choices.
 */
class ShellPreferencesTest {

    @Test
    void preferencesDialogStoresTheFittingLimits() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            PreferencesDialog dialog = new PreferencesDialog(first);
            int last = dialog.maxIterations.getItemCount() - 1;
            int iter = dialog.maxIterations.getSelectedIndex() == last ? 0 : last;
            dialog.maxIterations.setSelectedIndex(iter);
            assertEquals(((Integer) dialog.maxIterations.getItemAt(iter)).intValue(),
                    AppSettings.getSettings().getInt("fit_max_iter"));
            int dev = dialog.minDeviation.getSelectedIndex() == 1 ? 2 : 1;
            dialog.minDeviation.setSelectedIndex(dev);
            assertEquals(Math.pow(10, -dev - 3), AppSettings.getSettings().getDouble("fit_min_chi2"), 1e-12);
            dialog.dispose();
        });
    }

    @Test
    void viewMenuTogglesAreStored() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            boolean antialiasing = AppSettings.getSettings().getBooleanOrDefault("antialiasing", false);
            ShellAppFixture.menuItem(first, "View", "Curves Antialiasing").doClick();
            assertEquals(!antialiasing, AppSettings.getSettings().getBooleanOrDefault("antialiasing", false));
            boolean crosshair = AppSettings.getSettings().getBooleanOrDefault("crosshair", false);
            ShellAppFixture.menuItem(first, "View", "Crosshair Cursor").doClick();
            assertEquals(!crosshair, AppSettings.getSettings().getBooleanOrDefault("crosshair", false));
        });
    }
}
