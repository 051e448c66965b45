package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opening Wiki page.
 */
class OpenWikiAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    OpenWikiAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Opens the wiki web page.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        Platform.openBrowser(window.frame, Settings2.getInstance().getProperty("wiki_page"));
    }
}
