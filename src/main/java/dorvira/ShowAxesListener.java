package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAxesListener implements ActionListener {
    final FitController owner;
    ShowAxesListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.fitPlot.setShowMean(owner.showMeanBox.isSelected());
                owner.updateCurveOptions();
            }
}
