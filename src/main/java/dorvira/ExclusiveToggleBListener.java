package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExclusiveToggleBListener implements ActionListener {
    final WindowHelper owner;

    ExclusiveToggleBListener(WindowHelper o) {
        this.owner = o;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // the preview plot follows whether a Fit Plot or a Figure is to be created
        boolean shown = this.owner.fitPlotCheck.isSelected() || this.owner.figureCheck.isSelected();
        if ((this.owner.fitPlot != null) != shown) {
            this.owner.updateFitPlots();
        }
    }
}
