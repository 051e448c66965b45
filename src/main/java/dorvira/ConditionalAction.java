/*
 * Swing action that saves the owner's project only when its settings report the current state is
 * not already saved.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConditionalAction extends AbstractAction {

    final MainWindow owner;

    ConditionalAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.getSettings().isAtSaved() == false) owner.saveProject();
    }
}
