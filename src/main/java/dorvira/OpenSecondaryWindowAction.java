package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opening the shortcuts window action handler.
 */
class OpenSecondaryWindowAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    OpenSecondaryWindowAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Shows shortcuts window, creating it on first use.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (window.shortcutsDialog == null) {
            window.shortcutsDialog = new ShortcutsDialog(window.frame);
        }
        window.shortcutsDialog.setVisible(true);
        window.shortcutsDialog.toFront();
    }
}
