package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StickToggleListener implements ActionListener {

    final PlotWindow window;

    StickToggleListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getPreferences().putBoolean("stick", window.denotePointItem.isSelected());
    }

}
