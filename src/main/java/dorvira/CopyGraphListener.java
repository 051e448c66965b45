/*
 * Groups the objects currently selected on the plot panel's canvas through GroupOperations each
 * time the bound action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyGraphListener implements ActionListener {
    final FitPlotPanel owner;
    CopyGraphListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                GroupOperations.groupSelected(owner.plotPanel.getCanvas());
            }
}
