package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggling graphs antialiasing action handler.
 */
class AntialiasingAction implements ActionListener {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    AntialiasingAction(final MainWindow window) {
        this.window = window;
    }

    /**
     * Stores the menu item state and refreshes the images.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        Settings2.getSettings().setBoolean("antialiasing", window.antialiasingItem.isSelected());
        window.refreshImages();
    }
}
