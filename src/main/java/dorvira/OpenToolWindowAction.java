/*
 * Swing action that hands each activation to the owner window's openToolWindow method without
 * using any event data.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenToolWindowAction extends AbstractAction {

    final MainWindow owner;

    OpenToolWindowAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openToolWindow();
    }
}
