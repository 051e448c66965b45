package dorvira;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Table of the program's sheets and dialogs: optionally the cell text is selected
 * when editing starts, so that typing replaces it. Keys pressed with Ctrl, Alt or Meta
 * and function keys start no editing, so that they reach the menu accelerators.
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
		if (e instanceof KeyEvent && isShortcut((KeyEvent) e)) {
			return false;
		}
		boolean result = super.editCellAt(row, column, e);
		Component editor = getEditorComponent();
		if (result && selectOnEdit && editor instanceof JTextComponent) {
			((JTextComponent) editor).selectAll();
		}
		return result;
	}

	private static boolean isShortcut(KeyEvent e) {
		int code = e.getKeyCode();
		return (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0
				|| code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12 || code >= KeyEvent.VK_F13 && code <= KeyEvent.VK_F24;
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
