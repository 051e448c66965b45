/*
 * Swing action that calls the owner window's saveProjectAs method when it fires; it keeps no state
 * apart from the owner.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveProjectAsAction extends AbstractAction {

    final MainWindow owner;

    SaveProjectAsAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.saveProjectAs();
    }
}
