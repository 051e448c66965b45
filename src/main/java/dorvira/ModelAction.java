/*
 * Swing action that asks the owner's project tree to copy its selected folder; the event itself is
 * ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelAction extends AbstractAction {

    final MainWindow owner;

    ModelAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.projectTree.copySelectedFolder();
    }
}
