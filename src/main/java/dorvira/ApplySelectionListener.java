/*
 * Action handler that copies the bin count typed into the owner panel's field into the panel, then
 * notifies the panel's listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplySelectionListener implements ActionListener {
	final HistogramOptionsPanel owner;

	ApplySelectionListener(HistogramOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setBinCount(owner.binCountField.getValue());
		owner.notifyListeners();
	}

}
