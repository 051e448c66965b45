package dorvira;

import javax.swing.JTable;

/**
 * Row header of a sheet; its rows follow the height of the grid rows.
 */
class RowHeaderTable extends JTable {
	private final GraphWorkspace owner;

	RowHeaderTable(GraphWorkspace owner, RowHeaderModel model) {
		super(model);
		this.owner = owner;
		setRowHeight(owner.table.getRowHeight());
		getTableHeader().setReorderingAllowed(false);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
