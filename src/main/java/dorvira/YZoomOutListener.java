package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YZoomOutListener implements ActionListener {
    final PlotPanel owner;

    YZoomOutListener(PlotPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.currentDocument != null) owner.currentDocument.zoomYOut();
    }
}
