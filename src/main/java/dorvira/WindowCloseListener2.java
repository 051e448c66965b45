/*
 * Treats closing the license dialog window like pressing Cancel, by calling the dialog's
 * accept-or-exit logic.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {
	final LicenseDialog owner;

	WindowCloseListener2(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.acceptOrExit();
	}

}
