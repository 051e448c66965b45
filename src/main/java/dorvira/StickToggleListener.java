/*
 * Stores the state of the denote-point checkbox under the "stick" setting and then asks the window
 * to refresh its images.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StickToggleListener implements ActionListener {

    final MainWindow window;

    StickToggleListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getSettings().setBoolean("stick", window.denotePointItem.isSelected());
        window.refreshImages();
    }

}
