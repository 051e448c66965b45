/*
 * Sets the fit plot's auto-update flag from the show-integrals checkbox, then has the owner panel
 * update its curve options.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowGridLinesListener implements ActionListener {
    final FitPlotPanel owner;
    ShowGridLinesListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.fitPlot.setAutoUpdate(owner.showIntegralsBox.isSelected());
                owner.updateCurveOptions();
            }
}
