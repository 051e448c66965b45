/*
 * Read-only table model over a statistics dialog's results: one row per statistics entry, a first
 * column of names headed by the dialog's orientation, and one column per visible measure in the
 * dialog's order.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class DataTableModel extends AbstractTableModel {
    final StatisticsDialog owner;
    DataTableModel(StatisticsDialog dialog) {
        owner = dialog;
    }

    @Override
    public int getColumnCount() {
        // One column per visible measure plus the name column at index 0.
        return owner.visibleMeasures.size() + 1;
    }

    @Override
    public String getColumnName(int index) {
        if (index == 0) {
            return owner.orientation;
        }
        // Column index minus one is the position in visibleMeasures; with measures [A, B], column
        // 2 shows B.
        int measure = ((Integer) owner.visibleMeasures.get(index - 1)).intValue();
        return ColumnStatistic.getName( measure );
    }

    @Override
    public Class getColumnClass( int index ) {
        if ( index == 0 ) {
            return String.class;
        }
        // Point counts are reported as Integer and every other measure as Double, the same split
        // getValueAt uses.
        int measure = (Integer) owner.visibleMeasures.get( index - 1 );
        if ( measure != ColumnStatistic.POINTS
             &&  measure != ColumnStatistic.MISSING_POINTS ) {
            return Double.class;
        }
        return Integer.class;
    }

    @Override
    public int getRowCount() {
        return owner.statistics.length;
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return owner.names.get(row);
        }
        col = ((Integer)owner.visibleMeasures.get(col - 1)).intValue();
        double value = owner.statistics[row].getValue(col);
        if (col != ColumnStatistic.POINTS
                && col != ColumnStatistic.MISSING_POINTS) {
            return value;
        }
        // Counts are rounded to whole numbers, so a stored 11.9999 shows as 12.
        return (int) Math.round(value);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Edits are ignored; isCellEditable already refuses them.
     */
    @Override
    public void setValueAt(Object object, int row, int col) {
    }
}
