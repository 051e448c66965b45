/*
 * Passes every vertical pixel scroll bar change to the controller, which reads both bars and moves
 * the canvas origin.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * On event, updates the view based on the current vertical scroll value.
 */
class VerticalScrollListener implements AdjustmentListener {
	final Controller owner;

	VerticalScrollListener(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		owner.applyScrollBars();
	}
}
