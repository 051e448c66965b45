/*
 * Popup-menu listener that calls the workspace's insertColumns with the flag set to true.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts columns from the popup menu
 */
class ToggleActionListener implements ActionListener {
  final GraphWorkspace workspace;
  ToggleActionListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    // What the flag selects is decided inside the workspace's insertColumns.
    workspace.insertColumns(true);
  }
}
