/*
 * Drops the last sort criterion row from the owning dialog when the remove button fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortRemoveAction implements ActionListener {
    final SortRowsDialog dialog;
    SortRemoveAction( SortRowsDialog sd ) {
        dialog = sd;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.removeCriteria();
    }
}
