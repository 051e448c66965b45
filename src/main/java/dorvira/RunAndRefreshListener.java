/*
 * Applies the panel's criteria and notifies listeners, unless the panel's updating flag is set;
 * while it is set, events trigger nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunAndRefreshListener implements ActionListener {
	final HistogramOptionsPanel owner;

	RunAndRefreshListener(HistogramOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.updatingCriteria)
			return;
		owner.applyCriteria();
		owner.notifyListeners();
	}

}
