package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts a text column left of the selection
 */
class EnableFlagOnListener implements ActionListener {
  final GraphWorkspace workspace;
  EnableFlagOnListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.insertSingleColumn(true);
  }
}
