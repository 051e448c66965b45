package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts a text column right of the selection
 */
class EnableFlagOffListener implements ActionListener {
  final GraphWorkspace workspace;
  EnableFlagOffListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.insertSingleColumn(false);
  }
}
