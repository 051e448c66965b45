package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XZoomOutListener implements ActionListener {
    final PlotPanel owner;

    XZoomOutListener(PlotPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.currentDocument != null) owner.currentDocument.zoomXOut();
    }
}
