/*
 * Runs Swing's standard copy action against the symbol table, so the table's transfer handler
 * builds the clipboard text from the selected cells.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.TransferHandler;

class CopyActionListener implements ActionListener {
	final JTable table;

	CopyActionListener(JTable table) {
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(table, 0, "copy"));
	}
}
