package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XScaleZoomOutListener implements ActionListener {
    final Controller owner;

    XScaleZoomOutListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomXOut();
    }
}
