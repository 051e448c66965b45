package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Changes the background color to the selection
 */
class BackgroundColorListener implements ActionListener {

	final PrintPreviewPanel panel;

	BackgroundColorListener(PrintPreviewPanel p) {
		panel = p;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Settings2.getSettings().setColor("preview_background_color", panel.backgroundColorButton.getColorWithAlpha());
		// Clear and recreate the canvas image
		panel.canvas.clearImage();
		panel.canvas.invalidate();
		panel.repaint();
	}

}
