/*
 * Pans a zoomed canvas by dragging and passes mouse events on to the controller's popup and
 * alt-click zoom. A press records pointer and canvas origin; qualifying drags set the origin from
 * that start and the pointer offset, sync the scroll bars and repaint; a release that ends a drag
 * hands the event to the canvas.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Enable popup menu and panning.
 */
class PanMouseAdapter extends MouseAdapter {
	/**
	 * Point where the drag started.
	 */
	private Point dragStart = null;

	/**
	 * Canvas origin when the drag started.
	 */
	private Point dragOrigin = null;

	/**
	 * Whether dragging.
	 */
	private boolean dragging = false;

	/**
	 * Whether the last release ended a drag.
	 */
	private boolean dragEnded = false;

	final Controller owner;

	PanMouseAdapter(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Prevent click when dragging
		if (dragging || dragEnded) {
			e.consume();
			return;
		}

		if (e.isAltDown()) {
			// Alt-click zooms out
			owner.altZoom = true;
			owner.zoomOut();
			e.consume();
		} else
			owner.showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Finish panning
		if (dragging) {
			e.consume();
			dragging = false;
			dragEnded = true;
			owner.canvas.handleMouse(e);
		}
		owner.showPopup(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Ready for panning
		dragStart = e.getPoint();
		// Recorded on every press so each drag measures from its own start; dragging stays false
		// until a qualifying drag.
		dragOrigin = owner.canvas.getOrigin();
		dragging = false;
		dragEnded = false;

		owner.showPopup(e);
	}

	/**
	 * Panning in mode 3, or with right-button drags except on Mac.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if ((!e.isConsumed()) && (dragStart != null) &&
				(owner.canvas.getMode() == 3 ||
						// Right button, except on Mac
						(!Platform.isMac() && (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) > 0)) &&
				// zoomed window in which to pan
				owner.canvas.getZoom() > 1.0) {
			// The origin moves opposite to the pointer; e.g. origin (100, 50) and a drag from (10,
			// 10) to (40, 30) give origin (70, 30).
			final Point dragEnd = e.getPoint();
			// store a drag has taken place (to prevent mouse click)
			dragging = true;
			// Use the hand cursor to indicate drag
			owner.canvas.setCursor(IconLibrary.handCursor2);
			// Apply defined shift
			owner.canvas.setOrigin(new Point(dragOrigin.x - (dragEnd.x - dragStart.x),
					dragOrigin.y - (dragEnd.y - dragStart.y)));
			// Update scroll bars, in case used
			owner.updateScrollRanges();
			// Paint using updated origin
			owner.canvas.refreshViews();
		}
	}
}
