/*
 * Action listener that deletes the workspace's selected rows by calling its deleteRows when fired.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected rows
 */
class DeleteRowsListener implements ActionListener {
  final GraphWorkspace workspace;
  DeleteRowsListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.deleteRows();
  }
}
