/*
 * Action listener that keeps one workspace; each event calls its row insertion with true, the flag
 * that decides where the rows go.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts rows below the selection
 */
class EnableGroupOnListener implements ActionListener {
  final GraphWorkspace workspace;
  EnableGroupOnListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.insertRows(true);
  }
}
