/*
 * When the statistics tool window closes, records `statistics_toolbar` as false in settings,
 * disposes the window and clears the main window's reference to it.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StatisticsToolbarCloseListener extends WindowAdapter {
    final MainWindow owner;

    StatisticsToolbarCloseListener(MainWindow owner) {
        super();
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        Settings2.getSettings().setBoolean("statistics_toolbar", false);
        if (owner.statisticsToolBar != null) {
            owner.statisticsToolBar.dispose();
        }
        owner.statisticsToolBar = null;
    }

    /**
     * Repeats the closing steps; the null check makes the second pass harmless after
     * `windowClosing` has already cleared the reference.
     */
    public void windowClosed(WindowEvent e) {
        Settings2.getSettings().setBoolean("statistics_toolbar", false);
        if (owner.statisticsToolBar != null) {
            owner.statisticsToolBar.dispose();
        }
        owner.statisticsToolBar = null;
    }
}
