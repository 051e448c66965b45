package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomOutListener implements ActionListener {
    final PlotPanel owner;

    ZoomOutListener(PlotPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.currentDocument != null) owner.currentDocument.zoomOutSqrt();
    }
}
