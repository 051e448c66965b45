/*
 * Button listener that hands each click to the dialog's pasteCurves, which adds the curves
 * selected in the tree to the current axes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddToAxesActionListener implements ActionListener {
    final ShiftController dialog;

    AddToAxesActionListener(ShiftController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.pasteCurves();
    }
}
