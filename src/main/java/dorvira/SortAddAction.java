/*
 * Adds one more sort criterion row to the owning sort dialog when the add button fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortAddAction implements ActionListener {
    final SortRowsDialog dialog;
    SortAddAction(SortRowsDialog sd) {
        dialog = sd;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.addCriteria();
    }
}
