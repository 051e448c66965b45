/*
 * Single-column table model that numbers the grid's rows from 1, takes its row count from the
 * grid's model and turns any change of that model into a full data change.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

/**
 * Row numbers of a sheet, one row per grid row.
 */
class RowHeaderModel extends AbstractTableModel {
	private final GraphWorkspace owner;

	RowHeaderModel(GraphWorkspace owner) {
		this.owner = owner;
		owner.tableModel.addTableModelListener(e -> fireTableDataChanged());
	}

	@Override
	public int getRowCount() {
		return owner.tableModel.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return String.valueOf(row + 1);
	}

	@Override
	public Class getColumnClass(int col) {
		return String.class;
	}
}
