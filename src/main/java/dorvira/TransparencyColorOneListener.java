package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyColorOneListener implements ActionListener {

    final PlotWindow window;

    TransparencyColorOneListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getPreferences().putInt("transparency_color", 1);
        window.refreshImages();
    }

}
