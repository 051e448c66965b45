/*
 * Swing action that hands each activation to the owner window's tryExit method and ignores the
 * event.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TryExitAction extends AbstractAction {

    final MainWindow owner;

    TryExitAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.tryExit();
    }
}
