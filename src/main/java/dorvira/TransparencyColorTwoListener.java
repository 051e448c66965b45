package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyColorTwoListener implements ActionListener {

    final PlotWindow window;

    TransparencyColorTwoListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getPreferences().putInt("transparency_color", 2);
        window.refreshImages();
    }

}
