package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyColorZeroListener implements ActionListener {

    final PlotWindow window;

    TransparencyColorZeroListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getPreferences().putInt("transparency_color", 0);
        window.refreshImages();
    }

}
