/*
 * Ties two settings to the relative-integrals checkbox: the spinner is enabled only while the box
 * is checked, and the fit plot's normalized flag follows it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridToggleListener implements ActionListener {
    final FitPlotPanel owner;
    GridToggleListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.smallestSpinner.setEnabled(owner.relativeIntegralsBox.isSelected());
                owner.fitPlot.setNormalized(owner.relativeIntegralsBox.isSelected());
            }
}
