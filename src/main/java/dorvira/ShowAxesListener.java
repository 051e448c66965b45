/*
 * Sets the fit plot's updating flag from the show-mean checkbox, then has the owner panel update
 * its curve options.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAxesListener implements ActionListener {
    final FitPlotPanel owner;
    ShowAxesListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.fitPlot.setUpdating(owner.showMeanBox.isSelected());
                owner.updateCurveOptions();
            }
}
