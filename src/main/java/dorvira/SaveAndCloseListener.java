/*
 * Applies the owner's join and then hides and disposes the frame; if applyJoin throws, the frame
 * stays open.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAndCloseListener implements ActionListener {

    final ProjectFrame owner;

    SaveAndCloseListener(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // save and close dialog
        owner.applyJoin();
        owner.setVisible(false);
        owner.dispose();
    }
}
