package dorvira;

import javax.swing.SwingUtilities;

/**
 * Keeps a sheet in step with its table: columns added, removed or renamed,
 * rows added or removed, values and formulas changed.
 */
class TableChangeListener implements ElementListener, ChangeListener3, ColumnListener {
	private final GraphWorkspace owner;
	private boolean reloadPending = false;

	TableChangeListener(GraphWorkspace owner) {
		this.owner = owner;
	}

	// columns added or removed: the grid is rebuilt at once, the new columns are listened to later
	// (the table's listener list is being walked now)
	private void reloadLater() {
		owner.tableModel.reload();
		if (reloadPending) {
			return;
		}
		reloadPending = true;
		SwingUtilities.invokeLater(() -> {
			reloadPending = false;
			owner.setModel(owner.model);
		});
	}

	private void refreshData() {
		owner.tableModel.refreshRows();
		owner.table.getTableHeader().repaint();
		owner.rowHeaderTable.repaint();
	}

	@Override
	public void elementAdded(Item element) {
		reloadLater();
	}

	@Override
	public void childAdded(ItemsEvent e) {
		reloadLater();
	}

	@Override
	public void childRemoved(ItemsEvent e) {
		reloadLater();
	}

	@Override
	public void childChanged(ItemsEvent e) {
		reloadLater();
	}

	@Override
	public void propertyChanged(PropertyChange e) {
		// a column was renamed
		javax.swing.table.TableColumnModel cm = owner.table.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			int col = cm.getColumn(i).getModelIndex();
			if (col < owner.model.getColumnCount()) {
				cm.getColumn(i).setHeaderValue(owner.tableModel.getColumnName(col));
			}
		}
		owner.table.getTableHeader().repaint();
	}

	@Override
	public void onChanged() {
		refreshData();
	}

	@Override
	public void onDataChanged(Column src) {
		refreshData();
	}

	@Override
	public void onCellChanged(int index, Column src) {
		owner.table.repaint();
	}

	@Override
	public void onStructureChanged(Column src) {
		refreshData();
	}

	@Override
	public void onFormulaChanged(Column src) {
		owner.table.repaint();
	}
}
