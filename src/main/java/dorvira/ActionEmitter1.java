/*
 * Listener that pastes into the folder that getFolderOf finds for the explorer's lastPopupItem,
 * which is read again at each action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEmitter1 implements ActionListener {
    final ExplorerPanel controller;

    ActionEmitter1(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        controller.pasteFolder(controller.getFolderOf(controller.lastPopupItem));
    }
}
