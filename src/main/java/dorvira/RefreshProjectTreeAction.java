/*
 * Swing action that calls the owner window's refreshProjectTree method each time it fires; the
 * incoming event is not used.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshProjectTreeAction extends AbstractAction {

    final MainWindow owner;

    RefreshProjectTreeAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.refreshProjectTree();
    }
}
