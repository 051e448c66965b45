/*
 * Removes the owner's selected entries whenever an action fires, the same call the Delete key
 * listener makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {

    final ProjectFrame owner;

    ReloadActionListener(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.removeSelected();
    }
}
