/*
 * Swing action that calls the owner window's tryClose method with false on each activation and
 * ignores the event.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetFalseAction extends AbstractAction {

    final MainWindow owner;

    SetFalseAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.tryClose(false);
    }
}
