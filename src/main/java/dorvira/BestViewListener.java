package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * "Best View" of the main toolbar (acts on the panel's current document) or of a plot's popup.
 */
class BestViewListener implements ActionListener {
    final PlotPanel panel;
    final Controller owner;

    BestViewListener(PlotPanel panel) {
        this.panel = panel;
        this.owner = null;
    }

    BestViewListener(Controller owner) {
        this.panel = null;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Controller target = (panel != null) ? panel.currentDocument : owner;
        if (target != null) target.bestView();
    }
}
