/*
 * Passes the smallest-value spinner's current value to the fit plot as its normalize scale
 * whenever the bound action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AxisSettingListener implements ActionListener {
    final FitPlotPanel owner;
    AxisSettingListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.fitPlot.setNormalizeScale(owner.smallestSpinner.getValue());
            }
}
