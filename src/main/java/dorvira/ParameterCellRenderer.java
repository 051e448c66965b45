/*
 * Renders String cells and makes the Parameter column bold for shared parameters; every other cell
 * is set back to plain, because the renderer component is reused from cell to cell.
 */
package dorvira;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ParameterCellRenderer extends DefaultTableCellRenderer {
	final ParameterTable table;

	ParameterCellRenderer(ParameterTable parameterTable) {
		this.table = parameterTable;
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
		comp.setFont(comp.getFont().deriveFont(
						(column == 0 && this.table.data.getParam(row).isShared()) 
						? Font.BOLD : Font.PLAIN));
		return comp;
	}
}
