/*
 * Passes every horizontal pixel scroll bar change to the controller, which reads both bars and
 * moves the canvas origin.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * On event, updates the view based on the current horizontal scroll value.
 */
class HorizontalScrollListener implements AdjustmentListener {
	final Controller owner;

	HorizontalScrollListener(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		owner.applyScrollBars();
	}
}
