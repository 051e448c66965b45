package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CrosshairToggleListener implements ActionListener {

    final PlotWindow window;

    CrosshairToggleListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getPreferences().putBoolean("crosshair", window.crosshairItem.isSelected());
    }

}
