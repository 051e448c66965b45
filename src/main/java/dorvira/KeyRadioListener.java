/*
 * Notifies the license dialog when the key radio is chosen, so the key field is enabled and
 * Continue is rechecked.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyRadioListener implements ActionListener {
	final LicenseDialog owner;

	KeyRadioListener(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.onRadioChanged();
	}
}
