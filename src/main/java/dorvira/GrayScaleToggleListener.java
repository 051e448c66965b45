package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Redraws the preview when the gray scale option changes
 */
class GrayScaleToggleListener implements ActionListener {

	final PrintPreviewPanel panel;

	GrayScaleToggleListener(PrintPreviewPanel p) {
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		// Clear and recreate the canvas image
		panel.canvas.clearImage();
		panel.repaint();
	}

}
