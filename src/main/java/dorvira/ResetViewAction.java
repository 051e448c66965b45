package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler deleting rows of the active data sheet.
 */
class ResetViewAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    ResetViewAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Runs the action if a data sheet is active.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace) window.activeDocument).deleteRows();
        }
    }
}
