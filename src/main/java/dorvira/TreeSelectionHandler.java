package dorvira;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Tree selection listener updating the export action of the main window.
 */
class TreeSelectionHandler implements TreeSelectionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new listener for the main window.
     */
    TreeSelectionHandler(final MainWindow window) {
        this.window = window;
    }

    /**
     * Updates the export action.
     */
    @Override
    public void valueChanged(final TreeSelectionEvent evt) {
        window.updateExportAction();
    }

}
