package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler inserting rows with the flag on into the active data sheet.
 */
class EnableFeatureAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    EnableFeatureAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Runs the action if a data sheet is active.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace) window.activeDocument).insertRows(true);
        }
    }
}
