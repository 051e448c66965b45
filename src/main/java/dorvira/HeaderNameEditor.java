/*
 * Places a text field over a header cell to rename a column. Enter and losing focus both commit,
 * and Escape discards. column holds the edited index, or -1 when no editor is open. stopEditing
 * resets it before removing the field, so a focusLost fired by the removal commits nothing.
 */
package dorvira;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;

/**
 * Edits a column name in place, on the sheet header.
 */
class HeaderNameEditor {
	private final GraphWorkspace owner;
	private final JTextField field = new JTextField();
	private int column = -1;

	HeaderNameEditor(GraphWorkspace owner) {
		this.owner = owner;
		field.addActionListener(e -> commitEdit());
		field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		field.getActionMap().put("cancel", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				owner.table.requestFocusInWindow();
			}
		});
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitEdit();
			}
		});
	}

	/**
	 * Opens the editor on the header of the column
	 */
	void editColumn(int col) {
		if (col < 0 || col >= owner.model.getColumnCount() || !owner.sheetEditable) {
			return;
		}
		// Any edit already open is closed without committing it.
		stopEditing();
		column = col;
		JTableHeader header = owner.table.getTableHeader();
		Rectangle r = header.getHeaderRect(col);
		field.setText(owner.model.getColumn(col).getLabel());
		// The field is laid over the header cell's rectangle, in header coordinates.
		field.setBounds(r);
		header.add(field);
		field.selectAll();
		field.requestFocusInWindow();
		header.repaint();
	}

	/**
	 * Renames the column to the typed name and closes the editor
	 */
	void commitEdit() {
		if (column < 0) {
			return;
		}
		// The index and text are read before stopEditing clears column; the column count is
		// checked again in case the column was removed meanwhile.
		int col = column;
		String text = field.getText().trim();
		stopEditing();
		if (col < owner.model.getColumnCount()) {
			Column c = owner.model.getColumn(col);
			// An unchanged name creates no RenameEdit and sends no status message.
			if (!text.equals(c.getLabel())) {
				new RenameEdit(c, text).execute();
				owner.fireStatus(col, text);
			}
		}
		owner.table.requestFocusInWindow();
	}

	/**
	 * Closes the editor without renaming
	 */
	void stopEditing() {
		if (column < 0) {
			return;
		}
		column = -1;
		JTableHeader header = owner.table.getTableHeader();
		header.remove(field);
		header.repaint();
	}
}
