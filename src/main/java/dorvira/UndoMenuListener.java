/*
 * Resets the owner panel's intervals to full when the action fires, the same call UndoListener3
 * makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoMenuListener implements ActionListener {
    final FitPlotPanel owner;
    UndoMenuListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.resetIntervalsToFull();
            }
}
