/*
 * Listener that creates a new table in the folder that getFolderOf finds for the explorer's
 * lastPopupItem, which is read again at each action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEmitter3 implements ActionListener {
    final ExplorerPanel controller;

    ActionEmitter3(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        controller.newTableIn(controller.getFolderOf(controller.lastPopupItem));
    }
}
