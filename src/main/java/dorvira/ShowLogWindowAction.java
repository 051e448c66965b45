/*
 * Swing action that passes every activation to the owner window's showLogWindow method; nothing is
 * read from the event.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowLogWindowAction extends AbstractAction {

    final MainWindow owner;

    ShowLogWindowAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showLogWindow();
    }
}
