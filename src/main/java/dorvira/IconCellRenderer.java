/*
 * Renders cells of the Icon-typed column in the shortcuts table. The text is always empty, and the
 * label shows the cell value as its icon, or no icon when the value is not an Icon.
 */
package dorvira;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class IconCellRenderer extends DefaultTableCellRenderer {
	final ShortcutsDialog owner;

	IconCellRenderer(ShortcutsDialog shortcutsDialog) {
		this.owner = shortcutsDialog;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// An empty string is passed instead of the value so the default renderer prints no text
		// for the icon. The icon is set or cleared on every call because the same label is reused
		// from row to row.
		Component c = super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		if (c instanceof JLabel) {
			if (value instanceof Icon) {
				((JLabel) c).setIcon((Icon) value);
			}
			else {
				((JLabel) c).setIcon(null);
			}
		}
		return c;
	}
}
