package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opening the Greek letters window action handler.
 */
class OpenHelpWindowAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    OpenHelpWindowAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Shows the dialog, creating it on first use.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (window.greekLettersDialog == null) {
            window.greekLettersDialog = new GreekLettersDialog(window.frame);
        }
        window.greekLettersDialog.setVisible(true);
        window.greekLettersDialog.toFront();
    }
}
