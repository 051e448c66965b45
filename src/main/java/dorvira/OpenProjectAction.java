/*
 * Swing action that calls the owner window's openProject method when it fires; the event details
 * are not used.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenProjectAction extends AbstractAction {

    final MainWindow owner;

    OpenProjectAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openProject();
    }
}
