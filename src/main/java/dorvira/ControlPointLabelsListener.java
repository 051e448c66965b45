/*
 * Stores the curve-labels checkbox state under the "control_points_labels" setting and then asks
 * the window to refresh its images.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPointLabelsListener implements ActionListener {

    final MainWindow window;

    ControlPointLabelsListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getSettings().setBoolean("control_points_labels", window.curveLabelsItem.isSelected());
        window.refreshImages();
    }

}
