/*
 * Swing action that passes every activation to the owner window's openNewWindow method and does
 * not read the event.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenNewWindowAction extends AbstractAction {

    final MainWindow owner;

    OpenNewWindowAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openNewWindow();
    }
}
