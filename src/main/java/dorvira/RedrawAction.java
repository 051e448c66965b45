package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler showing the about dialog.
 */
class RedrawAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    RedrawAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Shows the about dialog.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        window.showAboutDialog();
    }
}
