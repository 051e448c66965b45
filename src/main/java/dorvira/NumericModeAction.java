package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler converting columns to the numeric type.
 */
class NumericModeAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    NumericModeAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Converts the column type if a data sheet is active.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace) window.activeDocument).convertColumnType("numeric");
        }
    }
}
