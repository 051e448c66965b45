package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YScaleZoomInListener implements ActionListener {
    final Controller owner;

    YScaleZoomInListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomYIn();
    }
}
