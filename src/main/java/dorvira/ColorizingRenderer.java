/*
 * Column header renderer of a data table: draws the header through the look and feel's renderer
 * and marks the headers of selected columns, as the row header does for rows.
 */
package dorvira;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ColorizingRenderer implements TableCellRenderer {
	private final GraphWorkspace owner;
	private final TableCellRenderer renderer;

	ColorizingRenderer(GraphWorkspace owner, TableCellRenderer renderer) {
		this.owner = owner;
		this.renderer = renderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (column >= 0 && owner.table.isColumnSelected(column)) {
			c.setBackground(GraphWorkspace.LIGHT_GRAY);
		} else {
			c.setBackground(table.getTableHeader().getBackground());
		}
		return c;
	}
}
