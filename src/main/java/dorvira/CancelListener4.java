/*
 * Closes the delete confirmation dialog by hiding it and then disposing it, and leaves its
 * confirmed flag untouched.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener4 implements ActionListener {
    final DeleteConfirmDialog dialog;

    CancelListener4(DeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
