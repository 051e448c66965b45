/*
 * Turns presses and drags on a sheet's column header into column selections. On release, it copies
 * any order that the header's column model shows into the item model. anchor holds the column of
 * the last plain click, so that Shift-click and dragging extend the selection from it. Pressing
 * and dragging are ignored while header reordering is allowed.
 */
package dorvira;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableColumnModel;

/**
 * Mouse on the sheet header: selects whole columns, opens the popup menu,
 * renames on double click, and applies an Alt+drag reordering to the table.
 */
class HeaderMouseHandler extends MouseInputAdapter {
	private final GraphWorkspace owner;
	private int anchor = -1;

	HeaderMouseHandler(GraphWorkspace owner) {
		this.owner = owner;
	}

	/**
	 * Selecting columns also selects every row, so whole columns are marked; when the table has no
	 * rows, nothing is selected.
	 */
	private void selectColumns(int from, int to, boolean add) {
		if (owner.table.getRowCount() == 0) {
			return;
		}
		if (add) {
			owner.table.addColumnSelectionInterval(from, to);
		} else {
			owner.table.setColumnSelectionInterval(from, to);
		}
		owner.table.setRowSelectionInterval(0, owner.table.getRowCount() - 1);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.refresh();
		if (owner.table.getTableHeader().getReorderingAllowed()) {
			return;
		}
		int col = owner.columnIndexAt(e.getPoint());
		if (col < 0) {
			return;
		}
		// A press with another button keeps an existing multi-column selection when it lands
		// inside it, so the popup acts on all of those columns.
		if (e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON1) {
			if (!owner.table.isColumnSelected(col)) {
				selectColumns(col, col, false);
			}
			if (e.isPopupTrigger()) {
				owner.handlePopupTrigger(e);
			}
			return;
		}
		if (e.getClickCount() == 2) {
			owner.editSupport.editColumn(col);
			return;
		}
		if (e.isShiftDown() && anchor >= 0) {
			selectColumns(Math.min(anchor, col), Math.max(anchor, col), false);
		} else {
			anchor = col;
			selectColumns(col, col, InputChecks.isMenuModifierDown(e));
		}
		owner.table.requestFocusInWindow();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (owner.table.getTableHeader().getReorderingAllowed() || anchor < 0) {
			return;
		}
		int col = owner.table.getTableHeader().columnAtPoint(e.getPoint());
		if (col >= 0) {
			selectColumns(Math.min(anchor, col), Math.max(anchor, col), false);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			owner.handlePopupTrigger(e);
			return;
		}
		// apply a column reordering done by dragging the header
		TableColumnModel cm = owner.table.getColumnModel();
		int n = cm.getColumnCount();
		int[] order = new int[n];
		boolean moved = false;
		for (int i = 0; i < n; i++) {
			// Example: after the third column is dragged to the front, the model indexes read
			// 2,0,1; this differs from 0,1,2, so reorderChildren is called.
			order[i] = cm.getColumn(i).getModelIndex();
			moved |= order[i] != i;
		}
		if (moved) {
			owner.model.reorderChildren(order);
			owner.tableModel.reload();
		}
	}
}
