package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlushListener implements ActionListener {

    final PlotWindow window;

    FlushListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.projectTree.installListeners();
    }

}
