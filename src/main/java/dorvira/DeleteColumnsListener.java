/*
 * Action listener that calls collectSelectedColumns on the workspace it was given, each time it is
 * fired.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected columns
 */
class DeleteColumnsListener implements ActionListener {
  final GraphWorkspace workspace;
  DeleteColumnsListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.collectSelectedColumns();
  }
}
