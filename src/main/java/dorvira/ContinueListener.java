/*
 * Forwards Continue presses to the license dialog, which records acceptance and decodes any chosen
 * key.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContinueListener implements ActionListener {
	final LicenseDialog owner;

	ContinueListener(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.onContinue();
	}
}
