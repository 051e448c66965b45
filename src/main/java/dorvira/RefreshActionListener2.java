/*
 * Listener that calls the explorer panel's moveSelectedToFolder on each action and uses nothing
 * from the event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    final ExplorerPanel controller;

    RefreshActionListener2(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        controller.moveSelectedToFolder();
    }
}
