/*
 * Swing action that has the owner's project tree open a window for the active document's record.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectItemAction extends AbstractAction {

    final MainWindow owner;

    SelectItemAction(MainWindow owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // When no document is active, the action does nothing.
        if (owner.activeDocument != null) {
            owner.projectTree.openWindowFor(owner.activeDocument.getRecord());
        }
    }
}
