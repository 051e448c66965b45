package dorvira;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Table of the program's sheets and dialogs: optionally the cell text is selected
 * when editing starts, so that typing replaces it.
 */
class EditableTable extends JTable {
	private final boolean selectOnEdit;

	EditableTable() {
		this(false);
	}

	EditableTable(boolean selectOnEdit) {
		this.selectOnEdit = selectOnEdit;
	}

	EditableTable(TableModel model) {
		this(model, false);
	}

	EditableTable(TableModel model, boolean selectOnEdit) {
		super(model);
		this.selectOnEdit = selectOnEdit;
	}

	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		boolean result = super.editCellAt(row, column, e);
		Component editor = getEditorComponent();
		if (result && selectOnEdit && editor instanceof JTextComponent) {
			((JTextComponent) editor).selectAll();
		}
		return result;
	}

	/**
	 * Selects one cell and scrolls it into view
	 */
	public void selectCell(int row, int col) {
		changeSelection(row, col, false, false);
		scrollToCell(row, col);
	}

	/**
	 * Scrolls the cell into view
	 */
	public void scrollToCell(int row, int col) {
		scrollRectToVisible(getCellRect(row, col, true));
	}
}
