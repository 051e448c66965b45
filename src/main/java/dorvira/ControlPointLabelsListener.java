package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPointLabelsListener implements ActionListener {

    final PlotWindow window;

    ControlPointLabelsListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getPreferences().putBoolean("control_points_labels", window.curveLabelsItem.isSelected());
        window.refreshCurves();
    }

}
