/*
 * Listener that creates a new figure in the folder that getFolderOf finds for the explorer's
 * lastPopupItem, which is read again at each action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEmitter2 implements ActionListener {
    final ExplorerPanel controller;

    ActionEmitter2(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        controller.newFigureIn(controller.getFolderOf(controller.lastPopupItem));
    }
}
