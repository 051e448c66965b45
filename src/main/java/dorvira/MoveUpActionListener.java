/*
 * Menu listener that asks the dialog to move the selected curve rows up by one place.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpActionListener implements ActionListener {
    final ShiftController dialog;

    MoveUpActionListener(ShiftController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.moveCurvesUp();
    }
}
