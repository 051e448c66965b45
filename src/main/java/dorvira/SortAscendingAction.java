/*
 * Swing action that sorts all rows and columns of the workspace's table by the selected column,
 * ascending. It builds a new one-key RowSorter for each event, which does nothing when the table
 * has fewer than two rows.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sorts the entire table by the selected column, ascending
 */
class SortAscendingAction extends AbstractAction {
  final GraphWorkspace workspace;
  SortAscendingAction(GraphWorkspace workspace, String name) {
    super(name);
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    RowSorter sorter = new RowSorter(workspace.getModel());
    sorter.addSortKey(workspace.getSelectedColumnIndex(), true);
    sorter.sort();
  }
}
