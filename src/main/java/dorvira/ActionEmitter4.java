/*
 * Listener that shows properties for the folder that getFolderOf finds for the explorer's
 * lastPopupItem, which is read again at each action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEmitter4 implements ActionListener {
    final ExplorerPanel controller;

    ActionEmitter4(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        controller.showProperties(controller.getFolderOf(controller.lastPopupItem));
    }
}
