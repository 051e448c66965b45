package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts columns right of the selection from the popup menu
 */
class DisableEditModeListener implements ActionListener {
  final GraphWorkspace workspace;
  DisableEditModeListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.insertColumns(false);
  }
}
