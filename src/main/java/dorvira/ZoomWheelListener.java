/*
 * Zooms or scrolls the canvas from the mouse wheel, and does nothing if the controller was built
 * without zoom buttons. With the shortcut modifier held it changes the slider zoom; otherwise,
 * only while zoomed, it scrolls the pixel bars.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Allow scroll wheel to zoom
 */
class ZoomWheelListener implements MouseWheelListener {
	final boolean zoomEnabled;
	final Controller owner;

	ZoomWheelListener(Controller owner, boolean zoomEnabled) {
		this.owner = owner;
		this.zoomEnabled = zoomEnabled;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!zoomEnabled)
			return;
		// Zoom when pressed ctrl (or cmd on Mac), if zoomed, off a view, or not snapping
		if ((Platform.isMac() && e.isMetaDown() || e.isControlDown())
				&& (owner.zoomed
						|| owner.canvas.indexOfViewAt(owner.canvas.toCanvasPoint(e)) < 0
						|| !owner.canvas.isSnapping())) {
			// Each notch multiplies the zoom by the eighth root of two, sign flipped; e.g.
			// rotation -1 zooms in by about 1.09.
			owner.zoomBy(Math.pow(Controller.eighthRootTwo, -e.getWheelRotation()));
			owner.canvas.setCursor(Cursor.getDefaultCursor());
		} else if (owner.zoomed) {
			int wheelRotation = e.getWheelRotation();
			// Hold shift for horizontal scrolling; one notch scrolls 1/15 of the visible amount
			if (e.isShiftDown()) {
				// A notch moves a fifteenth of the visible amount; e.g. visible 600 and rotation 2
				// give +80, clamped to the bar's limits.
				int value = owner.hScrollBar.getValue() + owner.hScrollBar.getVisibleAmount() * wheelRotation / 15;
				owner.hScrollBar.setValue(Math.min(Math.max(value, owner.hScrollBar.getMinimum()),
						owner.hScrollBar.getMaximum()));
			} else {
				int value = owner.vScrollBar.getValue() + owner.vScrollBar.getVisibleAmount() * wheelRotation / 15;
				owner.vScrollBar.setValue(Math.min(Math.max(value, owner.vScrollBar.getMinimum()),
						owner.vScrollBar.getMaximum()));
			}
		}
	}
}
