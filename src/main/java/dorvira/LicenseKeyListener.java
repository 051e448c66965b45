/*
 * Rechecks the license dialog's Continue button on every edit to the key field. Continue needs a
 * non-empty key while the key option is active.
 */
package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class LicenseKeyListener implements DocumentListener {
	final LicenseDialog owner;

	LicenseKeyListener(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.updateContinueButton();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.updateContinueButton();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.updateContinueButton();
	}
}
