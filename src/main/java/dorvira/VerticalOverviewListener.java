/*
 * Passes vertical overview bar moves to the controller, which recentres the active view's y bounds
 * unless range sync is off.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * On event, updates the view based on the current vertical overview scroll value.
 */
class VerticalOverviewListener implements AdjustmentListener {
	final Controller owner;

	VerticalOverviewListener(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		owner.applyYOverview();
	}
}
