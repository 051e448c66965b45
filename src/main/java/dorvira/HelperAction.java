/*
 * Swing action that opens a window through WindowHelper for the folder currently selected in the
 * owner's project tree.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HelperAction extends AbstractAction {

    final MainWindow owner;

    HelperAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        WindowHelper.openWindow(owner, owner.projectTree.getSelectedFolder());
    }
}
