/*
 * Handles clicks on the curve table, where a plain double-click opens the curve properties.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseSelectionAdapter extends MouseAdapter {
  final ShiftController owner;

  TableMouseSelectionAdapter(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent event) {
    if (event.isConsumed() || event.isPopupTrigger()) {
      return;
    }
    int row = owner.curveTable.rowAtPoint(event.getPoint());
    // rowAtPoint gives -1 for a click below the last row, so such clicks do nothing.
    if (row < 0 || row >= owner.curveTable.getRowCount()) {
      return;
    }
    // If nothing is selected, the clicked row becomes the selection so the properties action has a
    // target; an existing selection is left alone.
    if (owner.curveTable.getSelectedRowCount() == 0) {
      owner.curveTable.setRowSelectionInterval(row, row);
    }
    if (InputChecks.isPlainDoubleClick(event)) {
      owner.openCurveProperties();
    }
  }
}
