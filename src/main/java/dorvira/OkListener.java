/*
 * Confirms the deletion: sets the dialog's confirmed flag and copies the delete-figures checkbox
 * into the deletion plan before hiding and disposing the dialog.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
    final DeleteConfirmDialog dialog;

    OkListener(DeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.confirmed = true;
        dialog.deletionPlan.setDeleteChildren(dialog.deleteFiguresBox.isSelected());
        dialog.setVisible(false);
        dialog.dispose();
    }
}
