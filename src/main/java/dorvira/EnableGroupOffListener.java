/*
 * Action listener that keeps one workspace; each event calls its row insertion with false, the
 * flag that decides where the rows go.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts rows above the selection
 */
class EnableGroupOffListener implements ActionListener {
  final GraphWorkspace workspace;
  EnableGroupOffListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.insertRows(false);
  }
}
