package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridToggleListener implements ActionListener {
    final FitController owner;
    GridToggleListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.smallestSpinner.setEnabled(owner.relativeIntegralsBox.isSelected());
                owner.fitPlot.setRelativeIntegrals(owner.relativeIntegralsBox.isSelected());
            }
}
