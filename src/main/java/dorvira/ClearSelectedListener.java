/*
 * Listener that passes each action straight to the workspace's clearCells, with no use of the
 * event itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the selected cells
 */
class ClearSelectedListener implements ActionListener {
  final GraphWorkspace workspace;
  ClearSelectedListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.clearCells();
  }
}
