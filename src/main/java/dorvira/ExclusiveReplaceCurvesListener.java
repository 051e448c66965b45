package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Only one of Figure, Fit Plot(s) and Replace Curves can be chosen: choosing replaceCurvesBox clears the other two. */
class ExclusiveReplaceCurvesListener implements ActionListener {
    final ResultsDialog owner;

    ExclusiveReplaceCurvesListener(ResultsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (this.owner.replaceCurvesBox.isSelected()) {
            this.owner.fitPlotBox.setSelected(false);
            this.owner.createFigureBox.setSelected(false);
        }
    }
}
