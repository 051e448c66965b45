/*
 * Draws the Style cells of the custom grid table as a line preview built from the PlotStyle value,
 * reusing one LinePreviewPanel for every cell. The blank append row has a null value and falls
 * back to the default text renderer.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ReperCellRenderer extends DefaultTableCellRenderer {
	
	LinePreviewPanel preview = new LinePreviewPanel();
	
	final AxisSettingsPanel parent;
	final AxisScalePanel panel;
	
	ReperCellRenderer(AxisScalePanel panel, AxisSettingsPanel parent) {
		super();
		this.panel = panel;
		this.parent = parent;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		if (value != null) {
			preview.setSharpLines(false);
			preview.setSelected(isSelected);
			preview.setItem((PlotStyle) value);
			preview.setReversed(false);
			preview.setRounded(false);
			preview.setFilled(true);
			return preview;
		} else {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		}
	}
}
