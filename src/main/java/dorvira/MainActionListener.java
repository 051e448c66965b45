package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Appends a column from the row header popup menu
 */
class MainActionListener implements ActionListener {
  final GraphWorkspace workspace;
  MainActionListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.appendColumn();
  }
}
