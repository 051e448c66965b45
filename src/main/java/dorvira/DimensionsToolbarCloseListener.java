/*
 * When the dimensions tool window closes, records `dimensions_toolbar` as false in settings,
 * disposes the window and clears the main window's reference to it.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DimensionsToolbarCloseListener extends WindowAdapter {
    final MainWindow owner;

    DimensionsToolbarCloseListener(MainWindow owner) {
        super();
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        Settings2.getSettings().setBoolean("dimensions_toolbar", false);
        if (owner.dimensionsToolBar != null) {
            owner.dimensionsToolBar.dispose();
        }
        owner.dimensionsToolBar = null;
    }

    /**
     * Repeats the closing steps; the null check makes the second pass harmless after
     * `windowClosing` has already cleared the reference.
     */
    public void windowClosed(WindowEvent e) {
        Settings2.getSettings().setBoolean("dimensions_toolbar", false);
        if (owner.dimensionsToolBar != null) {
            owner.dimensionsToolBar.dispose();
        }
        owner.dimensionsToolBar = null;
    }
}
