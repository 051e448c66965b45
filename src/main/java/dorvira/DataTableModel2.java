/*
 * Swing table model over the Table held in the workspace's model field. The table is read afresh
 * on each call, so swapping it takes effect at once. A value typed into the grid becomes one
 * CompoundEdit, which may first add rows and then sets the cell. reload rebuilds the column model,
 * and refreshRows turns changes in the row count into insert or delete events.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Grid model of a sheet: one grid column per table column, plus an empty row
 * at the end for typing new values while the sheet is editable.
 */
class DataTableModel2 extends AbstractTableModel {
	private final GraphWorkspace owner;

	DataTableModel2(GraphWorkspace owner) {
		this.owner = owner;
	}

	private Table table() {
		return owner.model;
	}

	@Override
	public int getRowCount() {
		Table t = table();
		if (t == null) {
			return 0;
		}
		// The spare row is shown only when the sheet is editable and the table has columns; 5
		// table rows then give 6 grid rows.
		return t.getRowCount() + (owner.editable && t.getColumnCount() > 0 ? 1 : 0);
	}

	@Override
	public int getColumnCount() {
		return table() == null ? 0 : table().getColumnCount();
	}

	@Override
	public String getColumnName(int col) {
		return GraphWorkspace.columnHeaderHtml(table(), col);
	}

	@Override
	public Class getColumnClass(int col) {
		return table().getColumn(col).isTextMode() ? String.class : Double.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		Column column = table().getColumn(col);
		// A column may be shorter than the table, and the spare row lies past every column, so
		// such cells show empty. NaN values show empty as well.
		if (row >= column.getRowCount()) {
			return null;
		}
		if (column.isTextMode()) {
			return column.getText(row);
		}
		double v = column.getValue(row);
		return Double.isNaN(v) ? null : Double.valueOf(v);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (!owner.editable || !owner.sheetEditable) {
			return false;
		}
		// A column with an auto-recalculated formula is read-only; plain columns and columns with
		// a manual formula can be typed into.
		ComputedTable form = table().getColumn(col).getFormula();
		return form == null || !form.isAutoRecalc();
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		Table t = table();
		Column column = t.getColumn(col);
		String text = value == null ? "" : value.toString().trim();
		CompoundEdit edit = new CompoundEdit("Editing Table '" + t.getLabel() + "'");
		// Typing into the spare row or beyond first appends rows up to that row: with 5 rows, row
		// 5 adds 1 row. Blank input there adds nothing.
		if (row >= t.getRowCount()) {
			if (text.length() == 0) {
				return;
			}
			edit.add(new AddRowsCommand(t, t.getRowCount(), row - t.getRowCount() + 1));
		}
		if (column.isTextMode()) {
			edit.add(new CellEdit(t, col, row, text.length() > 0 ? text.toCharArray() : null));
		} else {
			// Blank input leaves NaN, which clears the cell.
			double v = Double.NaN;
			if (value instanceof Double) {
				v = (Double) value;
			} else if (text.length() > 0) {
				try {
					// Commas become points, so "1,5" is read as 1.5. Bad input beeps and returns
					// before the edit runs, so no rows are added either.
					v = TableParser.parseNumber(text.replace(',', '.'));
				} catch (NumberFormatException e) {
					java.awt.Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			java.util.ArrayList cols = new java.util.ArrayList();
			java.util.ArrayList rows = new java.util.ArrayList();
			DoubleList values = new DoubleList();
			cols.add(col);
			rows.add(row);
			values.add(v);
			edit.add(new SwapValuesEdit(t, cols, rows, values));
		}
		edit.execute();
	}

	/**
	 * Rebuilds the grid columns after the table or its columns changed
	 */
	void reload() {
		TableColumnModel cm = owner.table.getColumnModel();
		while (cm.getColumnCount() > 0) {
			cm.removeColumn(cm.getColumn(0));
		}
		Table t = table();
		for (int i = 0; i < t.getColumnCount(); i++) {
			// A positive getIndex value becomes the column width; otherwise the workspace measures
			// a default width.
			int width = t.getColumn(i).getIndex();
			TableColumn tc = new TableColumn(i, width > 0 ? width : owner.measureDefaultWidth());
			tc.setHeaderValue(getColumnName(i));
			cm.addColumn(tc);
		}
		fireTableStructureChanged();
		shownRows = getRowCount();
	}

	/**
	 * Grid rows last announced to the table. It is -1 until reload first runs, and that value
	 * makes refreshRows fire a full data change.
	 */
	private int shownRows = -1;

	/**
	 * Refreshes the rows after the number of rows may have changed; the selection is kept
	 */
	void refreshRows() {
		int rows = getRowCount();
		if (shownRows < 0) {
			fireTableDataChanged();
		} else if (rows > shownRows) {
			// Only the difference is announced: going from 6 shown rows to 8 inserts rows 6 to 7,
			// which keeps the selection in place.
			fireTableRowsInserted(shownRows, rows - 1);
		} else if (rows < shownRows) {
			fireTableRowsDeleted(rows, shownRows - 1);
		}
		shownRows = rows;
		owner.table.repaint();
	}
}
