/*
 * Sends Exit or Cancel presses to the license dialog, which either closes it or ends the process.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener2 implements ActionListener {
	final LicenseDialog owner;

	ExitListener2(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.acceptOrExit();
	}
}
