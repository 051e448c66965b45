package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadDataListener implements ActionListener {

    final PlotWindow window;

    ReloadDataListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace)window.activeDocument).removeFormulas();
        }
    }

}
