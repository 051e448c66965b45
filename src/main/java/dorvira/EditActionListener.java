/*
 * Listener that starts in-place editing of the explorer tree's selected node.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class EditActionListener implements ActionListener {
    final ExplorerPanel controller;

    EditActionListener(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        TreePath selectionPath = controller.tree.getSelectionPath();
        // With nothing selected, getSelectionPath returns null and the action does nothing.
        if (selectionPath != null)
            controller.tree.startEditingAtPath(selectionPath);
    }
}
