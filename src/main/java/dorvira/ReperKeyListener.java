/*
 * Deletes the selected custom grid line through DeleteGridLineCommand when Delete or Backspace is
 * pressed. The blank append row is ignored, and the key is consumed only when a line is removed.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReperKeyListener extends KeyAdapter {
	
	final AxisSettingsPanel parent;
	final String axis;
	final AxisScalePanel panel;
	
	ReperKeyListener(AxisScalePanel panel, AxisSettingsPanel parent, String axis) {
		super();
		this.panel = panel;
		this.parent = parent;
		this.axis = axis;
	}
	
	public void keyPressed(KeyEvent e) {
		if (panel.parent.axes == null) {
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			int row = panel.repersTable.getSelectedRow();
			if (row >= 0 && row < panel.parent.axes.getInt(axis + "_repers_count")) {
				new DeleteGridLineCommand(panel.parent.axes, axis, row).execute();
				e.consume();
			}
		}
	}
}
