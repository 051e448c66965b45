package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler auto-fitting selected columns with the flag on.
 */
class EnableWaitCursorAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    EnableWaitCursorAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Auto-fits the selected columns showing the wait cursor meanwhile.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (window.activeDocument instanceof GraphWorkspace) {
            window.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ((GraphWorkspace) window.activeDocument).autoFitSelectedColumns(true);
            window.frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
