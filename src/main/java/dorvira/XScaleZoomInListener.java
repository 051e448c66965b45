package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XScaleZoomInListener implements ActionListener {
    final Controller owner;

    XScaleZoomInListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomXIn();
    }
}
