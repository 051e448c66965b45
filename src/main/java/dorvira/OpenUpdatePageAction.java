package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opening update page.
 */
class OpenUpdatePageAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    OpenUpdatePageAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Opens the update web page with the program version.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        Platform.openBrowser(window.frame, Settings2.getInstance().getProperty("update_page") + "?version=" + Settings2.getProgramVersion().replace(' ', '_'));
    }
}
