/*
 * Deletes the current selection in the owner panel's model whenever the bound action fires; it
 * keeps no state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener implements ActionListener {
    final FitPlotPanel owner;
    ResetViewListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.getModel().deleteSelection();
            }
}
