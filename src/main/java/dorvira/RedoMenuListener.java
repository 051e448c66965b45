/*
 * Makes the owner panel's intervals visible when the action fires, the same call RedoListener2
 * makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoMenuListener implements ActionListener {
    final FitPlotPanel owner;
    RedoMenuListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.setIntervalsToVisible();
            }
}
