/*
 * Ungroups the objects currently selected on the plot panel's canvas through GroupOperations each
 * time the bound action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteGraphListener implements ActionListener {
    final FitPlotPanel owner;
    PasteGraphListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                GroupOperations.ungroupSelected(owner.plotPanel.getCanvas());
            }
}
