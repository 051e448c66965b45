/*
 * Menu listener that asks the dialog to move the selected curve rows down by one place.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownActionListener implements ActionListener {
    final ShiftController dialog;

    MoveDownActionListener(ShiftController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.moveCurvesDown();
    }
}
