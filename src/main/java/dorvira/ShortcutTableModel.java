/*
 * Read-only table model over rows of icon, action, shortcut text and macOS shortcut text. Listener
 * registration and setValueAt do nothing and no cell is editable, so the table never changes after
 * construction.
 */
package dorvira;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class ShortcutTableModel implements TableModel {
	ShortcutTableModel(ShortcutsDialog dialog, Object[][] items) {
		this.owner = dialog;
		this.rows = items;
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		// Column 0 is typed as Icon so JTable uses the renderer registered for Icon.class for it.
		return columnIndex == 0 ? Icon.class : String.class;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// The icon column gets an empty header.
		if (columnIndex == 0) {
			return "";
		}
		return columnIndex == 1 ? "Action" : "Shortcut";
	}

	@Override
	public int getRowCount() {
		return rows.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Columns 0 and 1 map one to one onto row entries. Every row needs four entries, because
		// column 2 may read index 3.
		if (columnIndex == 0 || columnIndex == 1) {
			return rows[rowIndex][columnIndex];
		}
		// index 2 holds the shortcut text, index 3 its macOS form
		return rows[rowIndex][Platform.isMac() ? 3 : 2];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	final Object[][] rows;

	final ShortcutsDialog owner;
}
