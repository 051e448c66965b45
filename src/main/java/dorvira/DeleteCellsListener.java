package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected cells, moving the cells below up
 */
class DeleteCellsListener implements ActionListener {
  final GraphWorkspace workspace;
  DeleteCellsListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    workspace.deleteCells();
  }
}
