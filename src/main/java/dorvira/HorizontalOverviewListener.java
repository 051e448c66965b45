/*
 * Passes horizontal overview bar moves to the controller, which recentres the active view's x
 * bounds unless range sync is off.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * On event, updates the view based on the current horizontal overview scroll value.
 */
class HorizontalOverviewListener implements AdjustmentListener {
	final Controller owner;

	HorizontalOverviewListener(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		owner.applyXOverview();
	}
}
