package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Only one of Figure, Fit Plot(s) and Replace Curves can be chosen: choosing fitPlotBox clears the other two. */
class ExclusiveFitPlotListener implements ActionListener {
    final ResultsDialog owner;

    ExclusiveFitPlotListener(ResultsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (this.owner.fitPlotBox.isSelected()) {
            this.owner.createFigureBox.setSelected(false);
            this.owner.replaceCurvesBox.setSelected(false);
        }
    }
}
