/*
 * Stores the crosshair checkbox state under the "crosshair" setting and then asks the window to
 * refresh its images.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CrosshairToggleListener implements ActionListener {

    final MainWindow window;

    CrosshairToggleListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getSettings().setBoolean("crosshair", window.crosshairItem.isSelected());
        window.refreshImages();
    }

}
