package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YZoomInListener implements ActionListener {
    final PlotPanel owner;

    YZoomInListener(PlotPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.currentDocument != null) owner.currentDocument.zoomYIn();
    }
}
