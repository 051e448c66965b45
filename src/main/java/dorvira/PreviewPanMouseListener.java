/*
 * Starts a drag-to-pan gesture on the preview canvas, but only when the canvas is wider or taller
 * than the scroll pane's viewport.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*
 * Mouse-based panning functions
 */
class PreviewPanMouseListener extends MouseAdapter {

	final PrintPreviewPanel panel;

	PreviewPanMouseListener(PrintPreviewPanel p) {
		panel = p;
	}

	public void mousePressed(MouseEvent e) {
		if (panel.canvas.getWidth() > panel.scrollPane.getViewport().getWidth() || 
			panel.canvas.getHeight() > panel.scrollPane.getViewport().getHeight()) {
			panel.canvas.setCursor(IconLibrary.handCursor2);
			// The screen-space press point and the viewport position at that moment are kept on
			// the panel as the drag's starting point.
			panel.dragStart = e.getLocationOnScreen();
			panel.scrollOrigin = panel.scrollPane.getViewport().getViewPosition();
		}
	}

	/**
	 * Release switches back to the open-hand cursor under the same size test; dragStart is left as
	 * it was.
	 */
	public void mouseReleased(MouseEvent e) {
		if (panel.canvas.getWidth() > panel.scrollPane.getViewport().getWidth() || 
			panel.canvas.getHeight() > panel.scrollPane.getViewport().getHeight()) {
			panel.canvas.setCursor(IconLibrary.handCursor1);
		}
	}

}
