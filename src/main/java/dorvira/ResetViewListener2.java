package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener2 implements ActionListener {

    final PlotWindow window;

    ResetViewListener2(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace)window.activeDocument).createFigure(0);
        }
    }

}
