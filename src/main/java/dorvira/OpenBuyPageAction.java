package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opening buy page.
 */
class OpenBuyPageAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    OpenBuyPageAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Opens the buy web page.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        Platform.openBrowser(window.frame, Settings2.getInstance().getProperty("buy_page"));
    }
}
