/*
 * Notifies the license dialog when the trial radio is chosen, so the key field is disabled and
 * Continue is rechecked.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrialRadioListener implements ActionListener {
	final LicenseDialog owner;

	TrialRadioListener(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.onRadioChanged();
	}
}
