/*
 * Recomputes the pixel scroll bar ranges whenever the controller is resized, since the viewport
 * that sets their visible amounts changes.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens for resize.
 */
class ResizeListener extends ComponentAdapter {
	final Controller owner;

	ResizeListener(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Update scroll bar range
		owner.updateScrollRanges();
	}
}
