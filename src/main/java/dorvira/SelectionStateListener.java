/*
 * Handler for the lower range field: stores its value as the panel's lower bound, recalculates the
 * bin count, then notifies listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionStateListener implements ActionListener {
	final HistogramOptionsPanel owner;

	SelectionStateListener(HistogramOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.fromValue = owner.fromField.getValue();
		owner.updateBinCount();
		owner.notifyListeners();
	}

}
