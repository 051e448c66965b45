/*
 * Removes the owner's selected entries when the Delete key is pressed; every other key press is
 * ignored.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener extends KeyAdapter {

    final ProjectFrame owner;

    DeleteKeyListener(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // check for Delete key only
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            owner.removeSelected();
        }
    }
}
