/*
 * Draws row-number cells with the table header's border and colours. A row is shaded grey when the
 * owner's table has it selected, rather than when the flag passed in says so.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a row number like a header; rows of the selection are highlighted.
 */
class HeaderCellRenderer extends DefaultTableCellRenderer {
	private final GraphWorkspace owner;

	HeaderCellRenderer(GraphWorkspace owner) {
		this.owner = owner;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Passing false for selection and focus stops the default renderer from applying its own
		// selection colours, so the highlight below comes only from the owner's table.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		boolean selected = owner.table.isRowSelected(row);
		setBackground(selected ? GraphWorkspace.LIGHT_GRAY : table.getBackground());
		setForeground(table.getForeground());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
