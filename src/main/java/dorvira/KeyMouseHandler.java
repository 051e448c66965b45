package dorvira;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class KeyMouseHandler implements KeyListener, MouseListener {
    final GraphWorkspace tableView;
	// header cursor saved while column reordering is enabled
	private Cursor savedCursor = null;

	KeyMouseHandler(GraphWorkspace tableView) {
        this.tableView = tableView;
    }
	// ****** Key Listener Interface Methods ******

	@Override
    public void keyPressed(KeyEvent event) {
		moveSelection(event); // move the currently selected cell according to arrow keys
		if (tableView.editable && !event.isConsumed() && isModifierKey(event)) {
			tableView.table.getTableHeader().setReorderingAllowed(true);
			setHeaderCursor(IconLibrary.movePanCursor);
			event.consume();
		} else
			tableView.table.getTableHeader().setReorderingAllowed(false);
		// Handle F4 key to edit current column
		if (tableView.sheetEditable && event.getKeyCode() == KeyEvent.VK_F4) {
			int column = tableView.table.getSelectedColumn();
			if (column >= 0)
				tableView.editSupport.editColumn(column);
		}

		// Handle F3 key to refresh formula bar
		if (tableView.editable && event.getKeyCode() == KeyEvent.VK_F3)
			tableView.getContext().getStyle().getTreeToolBar().focusFormulaEditor();
	}

	@Override
    public void keyReleased(KeyEvent event) {
		if (isModifierKey(event)) {
			tableView.table.getTableHeader().setReorderingAllowed(false);
			restoreHeaderCursor();
			event.consume();
		}
	}

	@Override
    public void keyTyped(KeyEvent event) {
		// not used
	}

	/*
	 * Check if the key is just a modifier that enables column reordering.
	 */
	private boolean isModifierKey(KeyEvent event) {
		return event.getKeyCode() == KeyEvent.VK_ALT || event.getKeyCode() == KeyEvent.VK_WINDOWS
				|| event.getKeyCode() == KeyEvent.VK_META;
	}

	private void setHeaderCursor(Cursor cursor) {
		Cursor current = tableView.table.getTableHeader().getCursor();
		if (cursor != null && !cursor.equals(current)) {
			savedCursor = current;
			tableView.table.getTableHeader().setCursor(cursor);
		}
	}

	private void restoreHeaderCursor() {
		if (savedCursor != null)
			tableView.table.getTableHeader().setCursor(savedCursor);
	}

	// used to navigate the table using arrow keys while holding command key
	private void moveSelection(KeyEvent event) {
		if (!event.isConsumed() && InputChecks.isMenuModifierDown(event)) {
			int row = tableView.table.getSelectionModel().getLeadSelectionIndex();
			int col = tableView.table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
			if (col < 0 || row < 0)
				return;
			if (event.getKeyCode() == KeyEvent.VK_UP && row - 1 >= 0)
				selectRow(col, row, findRunStartRow(col, row - 1), event.isShiftDown());
			else if (event.getKeyCode() == KeyEvent.VK_DOWN && row + 1 < tableView.model.getRowCount())
				selectRow(col, row, findRunEndRow(col, row + 1), event.isShiftDown());
			else if (event.getKeyCode() == KeyEvent.VK_LEFT && col - 1 >= 0)
				selectColumn(col, row, findRunStartColumn(col - 1, row), event.isShiftDown());
			else if (event.getKeyCode() == KeyEvent.VK_RIGHT && col + 1 < tableView.model.getColumnCount())
				selectColumn(col, row, findRunEndColumn(col + 1, row), event.isShiftDown());
		}
	}

	private int findRunEndRow(int col, int row) {
		boolean isBlank = Double.isNaN(tableView.model.getValue(col, row));
		while (row < tableView.model.getRowCount() && isBlank ^ !Double.isNaN(tableView.model.getValue(col, row)))
			row++;
		if (!isBlank)
			row--; // unless the run was blank, return the last non-blank element
		if (row >= tableView.model.getRowCount())
			row = tableView.model.getRowCount() - 1; // if reached the end, return the last element
		return row;
	}

	private int findRunStartRow(int col, int row) {
		boolean isBlank = Double.isNaN(tableView.model.getValue(col, row));
		while (row >= 0 && isBlank ^ !Double.isNaN(tableView.model.getValue(col, row)))
			row--;
		if (!isBlank)
			row++; // unless the run was blank, return the last non-blank element
		if (row <= 0) // if reached the beginning, return zero
			row = 0;
		return row;
	}

	private int findRunEndColumn(int col, int row) {
		boolean isBlank = Double.isNaN(tableView.model.getValue(col, row));
		while (col < tableView.model.getColumnCount() && isBlank ^ !Double.isNaN(tableView.model.getValue(col, row)))
			col++;
		if (!isBlank)
			col--; // unless the run was blank, return the last non-blank element
		if (col >= tableView.model.getColumnCount())
			col = tableView.model.getColumnCount() - 1; // if reached the end, return the last element
		return col;
	}

	private int findRunStartColumn(int col, int row) {
		boolean isBlank = Double.isNaN(tableView.model.getValue(col, row));
		while (col >= 0 && isBlank ^ !Double.isNaN(tableView.model.getValue(col, row)))
			col--;
		if (!isBlank)
			col++; // unless the run was blank, return the last non-blank element
		if (col <= 0) // if we reached the beginning, return zero
			col = 0;
		return col;
	}

	private void selectRow(int col, int row, int newRow, boolean shiftDown) {
		if (newRow >= 0 && newRow < tableView.model.getRowCount()) {
            if (shiftDown)
				tableView.table.addRowSelectionInterval(row, newRow);
            else
				tableView.table.setRowSelectionInterval(newRow, newRow);
            tableView.table.selectCell(newRow, col);
		}
	}

	private void selectColumn(int col, int row, int newCol, boolean shiftDown) {
		if (newCol >= 0 && newCol < tableView.model.getColumnCount()) {
            if (shiftDown)
				tableView.table.addColumnSelectionInterval(col, newCol);
            else
				tableView.table.setColumnSelectionInterval(newCol, newCol);
            tableView.table.selectCell(row, newCol);
		}
	}

	// ****** Mouse Listener Interface Methods ******

	@Override
    public void mouseClicked(MouseEvent event) {
		showPopupIfTriggered(event);
	}

	@Override
    public void mousePressed(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	@Override
    public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	@Override
    public void mouseEntered(MouseEvent event) {
		// empty
	}

	@Override
    public void mouseExited(MouseEvent event) {
		// empty
	}

	private void showPopupIfTriggered(MouseEvent event) {
		if (event.isPopupTrigger() && !event.isConsumed())
			tableView.handlePopupTrigger(event);
	}

}
