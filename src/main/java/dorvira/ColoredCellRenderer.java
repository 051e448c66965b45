/*
 * Renders number cells in colors that depend on selection and on whether the cell's column has a
 * formula set to recalculate automatically.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

class ColoredCellRenderer extends NumberCellRenderer {
	private final GraphWorkspace owner;
	
	ColoredCellRenderer(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
		Column col = owner.model.getColumn(column);
		
		// Selected cells get yellow text for auto-recalculated formula columns and white text
		// otherwise. The background is changed to light gray only when the workspace is not
		// highlighted.
		if (isSelected) {
			if (col.hasFormula() && col.getFormula().isAutoRecalc()) {
				c.setForeground(Color.yellow);				
			} else {
				c.setForeground(Color.white);
			}
			
			if (!owner.isHighlighted()) {
				c.setBackground(GraphWorkspace.LIGHT_GRAY);
			}
			
		} else {
			// Unselected auto-recalc formula columns get blue text on a green tint, and other
			// formula columns get the workspace's white color. Columns without a formula get plain
			// white.
			c.setForeground(Color.black);
			if (col.hasFormula()) {		
				if (col.getFormula().isAutoRecalc()) {
					c.setForeground(GraphWorkspace.BLUE_COLOR);
					c.setBackground(GraphWorkspace.GREEN_TINT);
				} else {					
					c.setBackground(GraphWorkspace.WHITE_COLOR);
				}
			} else {				
				c.setBackground(Color.white);
			}
		}
		return c;
	}
}
