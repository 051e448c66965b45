package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowGridLinesListener implements ActionListener {
    final FitController owner;
    ShowGridLinesListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.fitPlot.setShowIntegrals(owner.showIntegralsBox.isSelected());
                owner.updateCurveOptions();
            }
}
