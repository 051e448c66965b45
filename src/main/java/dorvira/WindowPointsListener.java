/*
 * Relays changes of the window points control to the smoothing panel's listeners, except while the
 * panel is setting its own values.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowPointsListener implements ActionListener {

	final SmoothingPanel owner;

	WindowPointsListener(SmoothingPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (!owner.updating)
			owner.notifyListeners();
	}
}
