/*
 * Closes the owning project frame on an action by hiding it and then disposing its window
 * resources.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {

    final ProjectFrame owner;

    CloseDialogListener(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // close dialog
        owner.setVisible(false);
        owner.dispose();
    }
}
