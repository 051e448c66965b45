/*
 * Action listener that asks the workspace's edit support to start editing the column at the
 * selected column index, which it reads when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts renaming the selected column
 */
class StartHeaderEditListener implements ActionListener {
  final GraphWorkspace workspace;
  StartHeaderEditListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.editSupport.editColumn(workspace.getSelectedColumnIndex());
  }
}
