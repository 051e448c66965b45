package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Only one of Figure, Fit Plot(s) and Replace Curves can be chosen: choosing createFigureBox clears the other two. */
class ExclusiveFigureListener implements ActionListener {
    final ResultsDialog owner;

    ExclusiveFigureListener(ResultsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (this.owner.createFigureBox.isSelected()) {
            this.owner.fitPlotBox.setSelected(false);
            this.owner.replaceCurvesBox.setSelected(false);
        }
    }
}
