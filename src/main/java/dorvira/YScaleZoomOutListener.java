package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YScaleZoomOutListener implements ActionListener {
    final Controller owner;

    YScaleZoomOutListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomYOut();
    }
}
