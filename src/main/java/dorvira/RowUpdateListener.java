package dorvira;

import java.util.Set;

/** Redraws one row of the series table when its entry (processed, skipped) changes. */
class RowUpdateListener implements SelectionListener4
{ final SeriesFitPanel owner;
  final int row;

  RowUpdateListener(SeriesFitPanel owner, int row)
  { this.owner = owner;
    this.row = row;
  }

  @Override
  public void onSelectionChanged(Set changedKeys)
  { ((javax.swing.table.AbstractTableModel) owner.seriesTable.getModel()).fireTableRowsUpdated(row, row);
    owner.updateSummary();
  }
}
