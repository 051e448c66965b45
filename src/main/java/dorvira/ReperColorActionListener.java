/*
 * Handles one pick from the color popup for a single row. It stores the chosen color as a packed
 * ARGB integer only when it differs from the color the popup opened with, then schedules its own
 * removal from the chooser.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ReperColorActionListener implements ActionListener {
	final Color originalColor;
	final int row;
	final ReperColorMouseListener mouseListener;
	
	ReperColorActionListener(ReperColorMouseListener mouseListener, Color originalColor, int row) {
		this.mouseListener = mouseListener;
		this.originalColor = originalColor;
		this.row = row;
	}
	
	public void actionPerformed(ActionEvent e2) {
		Color color = mouseListener.colorChooser.getColorWithAlpha();
		if (color != null && !originalColor.equals(color)) {
			new PropertyEdit(mouseListener.panel.parent.axes, mouseListener.axis + "_reper_color" + row,
					Integer.toString(color.getRGB())).execute();
		}
		SwingUtilities.invokeLater(new ListenerRemover(this, this));
	}
}
