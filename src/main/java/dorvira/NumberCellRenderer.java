/*
 * Draws table cells right aligned, showing numbers through the shared number formatter and NaN as
 * an empty cell; other values keep the default renderer's text.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders numbers in the program's number format, right aligned.
 */
class NumberCellRenderer extends DefaultTableCellRenderer {

	NumberCellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Called first for colours, border and default text; for numbers only the text is replaced
		// afterwards.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Number) {
			double v = ((Number) value).doubleValue();
			setText(Double.isNaN(v) ? "" : NumberFormatter.getInstance().format2(v));
		}
		return this;
	}
}
