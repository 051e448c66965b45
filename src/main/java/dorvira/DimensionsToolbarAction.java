package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Showing the dimensions toolbar action handler.
 */
class DimensionsToolbarAction extends AbstractAction {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    DimensionsToolbarAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
    }

    /**
     * Turns the preference on and updates the toolbar.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        Settings2.getSettings().setBoolean("dimensions_toolbar", true);
        window.updateDimensionsToolBar();
    }
}
