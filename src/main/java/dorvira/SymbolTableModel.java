/*
 * Presents two paired key-to-symbol lists as a read-only four-column table: Greek shortcut, Greek
 * symbol, math shortcut and math symbol. The row count follows the longer list, and cells beyond
 * the shorter list's end are blank. The listener methods and setValueAt are empty, so the model
 * fires no change events and ignores edits.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class SymbolTableModel implements TableModel {
	final ArrayList greekKeys, mathKeys;
	final ArrayList greekSymbols, mathSymbols;

	SymbolTableModel(ArrayList greekKeys, ArrayList mathKeys, ArrayList greekSymbols, ArrayList mathSymbols) {
		this.greekKeys = greekKeys;
		this.mathKeys = mathKeys;
		this.greekSymbols = greekSymbols;
		this.mathSymbols = mathSymbols;
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return (columnIndex == 0 || columnIndex == 2) ? "Shortcut" : "Inserted symbol";
	}

	/**
	 * On a Mac the platform's shortcut key name plus a space prefixes each shortcut; on other
	 * platforms the literal Ctrl+ does.
	 */
	private String modifierPrefix() {
		return Platform.isMac() ? "" + Platform.getShortcutKeyName() + " " : "Ctrl+";
	}
	
	@Override
	public int getRowCount() {
		return Math.max(greekKeys.size(), mathKeys.size());
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A key k in row 0 shows as Ctrl+G, k off a Mac. Any row at or past a list's size falls
		// through to the blank string.
		if (columnIndex == 0 && rowIndex < greekKeys.size())
			return modifierPrefix() + "G, " + greekKeys.get(rowIndex);
		else if (columnIndex == 1 && rowIndex < greekKeys.size())
			return (greekSymbols.get(rowIndex) + "");
		else if (columnIndex == 2 && rowIndex < mathKeys.size())
			return modifierPrefix() + "M, " + mathKeys.get(rowIndex);
		else if (columnIndex == 3 && rowIndex < mathKeys.size())
			return (mathSymbols.get(rowIndex) + "");
		else
			return "";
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

}
