/*
 * Resets the owner panel's intervals to full when the action fires, the same call UndoMenuListener
 * makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoListener3 implements ActionListener {
    final FitPlotPanel owner;
    UndoListener3(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.resetIntervalsToFull();
            }
}
