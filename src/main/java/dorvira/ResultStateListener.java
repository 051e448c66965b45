/*
 * Handler for the upper range field: stores its value as the panel's upper bound, recalculates the
 * bin count, then notifies listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultStateListener implements ActionListener {
	final HistogramOptionsPanel owner;

	ResultStateListener(HistogramOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.toValue = owner.toField.getValue();
		owner.updateBinCount();
		owner.notifyListeners();
	}

}
