/*
 * Turns the table's selected cells into plain text for clipboard copy and drag, and offers copying
 * only, never moving.
 */
package dorvira;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

class SymbolTransferHandler extends TransferHandler {
	final JTable table;

	SymbolTransferHandler(JTable table) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Cells are appended column by column, top to bottom within each column, with no
		// separators. For example, selecting rows 0 and 1 of columns 0 and 1 yields
		// (0,0)(1,0)(0,1)(1,1). Blank cells add nothing.
		StringBuilder s = new StringBuilder();
		for (int col : table.getSelectedColumns())
			for (int row : table.getSelectedRows())
				s.append(table.getValueAt(row, col).toString());

		return new StringSelection(s.toString());
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}
}
