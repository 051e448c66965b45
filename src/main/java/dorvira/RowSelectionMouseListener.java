/*
 * Turns mouse presses, drags and popup triggers over the workspace table into whole-row
 * selections. A press stores the row under the pointer in pressedRow, and a later drag selects
 * every row between that row and the one under the pointer, so drags depend on a prior press.
 * Plain clicks select one row, menu-modifier clicks toggle a row and shift clicks extend the
 * selection. Before a popup request, the row under the pointer is made part of the selection.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

class RowSelectionMouseListener extends MouseAdapter implements MouseMotionListener {
    private int pressedRow;		// keeps track of the row selected during the pressed event
    final GraphWorkspace tableView;

	RowSelectionMouseListener(GraphWorkspace tableView) { this.tableView = tableView; }

	// (logic to update the selection)

	private void selectRowRange(int x, int y) {
		// Both indices must lie within the table's rows, so a negative index from a miss leaves
		// the selection unchanged. Every column is then selected so that whole rows are
		// highlighted.
		if (x >= 0 && y >= 0 && x < tableView.table.getRowCount() && y < tableView.table.getRowCount()) {
			tableView.table.setRowSelectionInterval(Math.min(x, y), Math.max(x, y));
            tableView.table.setColumnSelectionInterval(0, tableView.table.getColumnCount() - 1);
		}
	}

	/**
	 * Adds the span from the lower of y and the first selected row to the higher of y and the last
	 * selected row; with rows 3 and 5 selected, y = 8 adds 3..8 and y = 1 adds 1..5. With nothing
	 * selected only row y is added.
	 */
	private void extendRowSelection(int y) {
		int x, x1, y1;
		x = y1 = x1 = y;
		int[] rows = tableView.table.getSelectedRows();
		if (rows.length > 0) {
			// Sorting makes the first and last entries the smallest and largest selected rows.
			Arrays.sort(rows);
			x1 = rows[0];
			y1 = rows[rows.length - 1];
			x = Math.min(x, x1);
			y = Math.max(y, y1);
		}
        tableView.table.addRowSelectionInterval(x, y);
	}
	
	private void addRowToSelection(int y) {
        tableView.table.addRowSelectionInterval(y, y);
	}
	
	private void removeRowFromSelection(int y) {
        tableView.table.removeRowSelectionInterval(y, y);
	}

	// (logic to resolve clicks)
	
	public void mousePressed(MouseEvent e) {
        pressedRow = tableView.rowIndexAt(e.getPoint());
		int[] selectedRows = tableView.table.getSelectedRows();

		// Single clicks take this path when made with the left button and not as a popup trigger,
		// or whenever no row is selected; any other press goes to the popup check.
		if (e.getClickCount() == 1 && ((e.getButton() == MouseEvent.BUTTON1 && !e.isPopupTrigger()) || (selectedRows == null || selectedRows.length <= 0))) {
			int y = tableView.rowIndexAt(e.getPoint());
			if (y >= 0) {
				// With the menu modifier held the clicked row is toggled and other selected rows
				// are kept.
				if (InputChecks.isMenuModifierDown(e)) {
					if (isRowSelected(y))
						removeRowFromSelection(y);
					else
						addRowToSelection(y);
				} else {
					if (e.isShiftDown())
						extendRowSelection(y);
					else
						selectRowRange(y, y);
				}
			}
		} else {
			showPopupIfTriggered(e);
		}

	}

	public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}


    private void showPopupIfTriggered(MouseEvent event) {
		if (event.isPopupTrigger() && !event.isConsumed()) {
			int y = tableView.rowIndexAt(event.getPoint());
			if (y >= 0) {
				// An unselected row becomes the only selected row; clicking a row that is already
				// selected keeps a multi-row selection intact for the popup request.
				if (!isRowSelected(y))
					selectRowRange(y, y);
                tableView.handlePopupRequest(event);
			}
		}
	}

	private boolean isRowSelected(int y) {
		int[] rows = tableView.table.getSelectedRows();
		for (int row : rows)
			if (row == y)
				return true;
		return false;
	}

	public void mouseClicked(MouseEvent event) {
		showPopupIfTriggered(event);
	}

	public void mouseDragged(MouseEvent event) {
		// drags with a modifier key held do not change the row selection
		if (event.isMetaDown() || InputChecks.isMenuModifierDown(event) || event.isShiftDown() || event.isAltDown())
			return;
        int y = tableView.rowIndexAt(event.getPoint());
		// The drag is ignored if either the pressed row or the current row resolved to a negative
		// index.
		if (pressedRow >= 0 && y >= 0)
			selectRowRange(pressedRow, y);
	}

	// (unused)

	public void mouseMoved(MouseEvent event) {
		// empty
	}

}
