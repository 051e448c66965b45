/*
 * Re-evaluates the owning license dialog's Continue button whenever the accept checkbox is
 * toggled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptBoxListener implements ActionListener {
	final LicenseDialog owner;

	AcceptBoxListener(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.updateContinueButton();
	}
}
