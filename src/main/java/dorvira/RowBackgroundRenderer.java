/*
 * Table cell renderer that paints unselected, unfocused cells with the editor panel's background
 * instead of the table's. Selected or focused cells are drawn as the default renderer draws them.
 * The editor uses it for its number column.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class RowBackgroundRenderer extends DefaultTableCellRenderer {
	final PaletteEditorPanel editor;

	RowBackgroundRenderer(PaletteEditorPanel editor) {
		this.editor = editor;
	}



	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean selected,
		boolean focused,
		int row,
		int column)
	{
		Component c = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		if (c instanceof JLabel && !selected && !focused)
			((JLabel)c).setBackground(editor.getBackground());
		return c;
	}
}
