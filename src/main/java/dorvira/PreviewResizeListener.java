/*
 * Recomputes the preview zoom whenever the panel is resized or shown, so the fit modes follow the
 * viewport size.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PreviewResizeListener extends ComponentAdapter {

	final PrintPreviewPanel panel;

	PreviewResizeListener(PrintPreviewPanel p) {
		panel = p;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		panel.updateZoom();
	}

	@Override
	public void componentShown(ComponentEvent e) {
		panel.updateZoom();
	}

}
