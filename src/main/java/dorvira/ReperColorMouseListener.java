/*
 * Opens a color popup when the Color cell of an existing custom line is pressed, placed at the
 * pointer and preset to that line's stored color. A fresh ReperColorActionListener, remembering
 * the row and the starting color, is attached to the shared chooser on each such press.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class ReperColorMouseListener extends MouseAdapter {
	
	ColorButton colorChooser;
	
	final AxisSettingsPanel parent;
	final String axis;
	final AxisScalePanel panel;
	
	ReperColorMouseListener(AxisScalePanel panel, AxisSettingsPanel parent, String axis) {
		super();
		this.panel = panel;
		this.parent = parent;
		this.axis = axis;
		colorChooser = new ColorButton(this.panel.parent.context, "Custom Grid Line Color");
	}
	
	public void mousePressed(MouseEvent e) {
		if (panel.parent.axes == null) {
			return;
		}
		// Presses anywhere in column 6 are consumed, even on the blank row, but only stored rows
		// get the popup.
		if (panel.repersTable.columnAtPoint(e.getPoint()) == 6) {
			int row = panel.repersTable.rowAtPoint(e.getPoint());
			if (row >= 0 && row < panel.parent.axes.getInt(axis + "_repers_count")) {
				Color color = panel.parent.axes.getColor(axis + "_reper_color" + row);
				colorChooser.setColor(color);
				JPopupMenu menu = colorChooser.createPopupMenu();
				menu.setInvoker(panel.repersTable);
				menu.setLocation(e.getLocationOnScreen());
				menu.setVisible(true);
				colorChooser.addActionListener(new ReperColorActionListener(this, color, row));
			}
			e.consume();
		}
	}
}
