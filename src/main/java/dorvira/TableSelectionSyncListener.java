/*
 * Copies the curve table's row selection onto the selected flags of the figure's curves.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionSyncListener implements ListSelectionListener {

  final ShiftTable table;
  final ShiftController owner;

  TableSelectionSyncListener(ShiftTable table, ShiftController owner) {
    this.table = table;
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Skipped while the controller rebuilds the table, so its own selection changes are not copied
    // back to the curves.
    if (table.owner.updatingCurveTable) {
      return;
    }
    if (selectionMatchesModel()) {
      return;
    }
    // Set while the flags are written so the controller can tell these changes apart from others;
    // every curve on the other axes is deselected first.
    table.owner.suppressTableSync = true;
    for (int i = 0; i < table.owner.figure.getAxesCount(); i++) {
      if (i != table.owner.figure.getSelectedIndex()) {
        for (CurveSeries item : (List<CurveSeries>) table.owner.figure.getAxis(i).getItems()) {
          item.setSelected(false);
        }
      }
    }
    // Only rows in the event's changed range are updated, and an index of -1 is skipped.
    for (int i = e.getFirstIndex(); i <= e.getLastIndex(); i++) {
      if (i >= 0) {
        ((CurveSeries) table.owner.figure.getSelectedAxis().getItems().get(i))
            .setSelected(table.isRowSelected(i));
      }
    }
    table.owner.suppressTableSync = false;
  }

  private boolean selectionMatchesModel() {
    int[] rows = table.getSelectedRows();
    ArrayList curves = new ArrayList();
    for (int row : rows) {
      curves.add(table.owner.figure.getSelectedAxis().getItems().get(row));
    }
    // Order matters: the curves of the selected rows must equal the data curve list element by
    // element.
    return curves.equals(table.owner.figure.getDataCurves());
  }
}
