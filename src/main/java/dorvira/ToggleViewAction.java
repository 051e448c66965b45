package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Showing the properties action handler.
 */
class ToggleViewAction extends AbstractAction {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    ToggleViewAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
    }

    /**
     * Shows the properties.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        window.showProperties();
    }
}
