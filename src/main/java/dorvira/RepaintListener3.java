/*
 * Asks the owner panel to update its curve selection whenever the bound action fires; it keeps no
 * state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener3 implements ActionListener {
    final FitPlotPanel owner;
    RepaintListener3(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.updateCurveSelection();
            }
}
