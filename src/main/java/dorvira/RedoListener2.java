/*
 * Makes the owner panel's intervals visible when the action fires, the same call RedoMenuListener
 * makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoListener2 implements ActionListener {
    final FitPlotPanel owner;
    RedoListener2(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.setIntervalsToVisible();
            }
}
