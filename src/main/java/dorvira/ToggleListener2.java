/*
 * Handler for the full-range checkbox. When it is checked, the range is reset from the data;
 * either way, the enabled controls are refreshed and listeners notified.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener2 implements ActionListener {
	final HistogramOptionsPanel owner;

	ToggleListener2(HistogramOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.fullRangeCheckBox.isSelected())
			owner.updateRangeFromData();
		owner.updateEnabledState();
		owner.notifyListeners();
	}

}
