package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler deactivating the license.
 */
class RepaintAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    RepaintAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Deactivates the license.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        window.deactivateLicense();
    }
}
