/*
 * Relays changes of the Periodic check box to the smoothing panel's listeners, except while the
 * panel is setting its own values.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BoundaryChangeListener implements ChangeListener {

	final SmoothingPanel owner;

	BoundaryChangeListener(SmoothingPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		if (!owner.updating)
			owner.notifyListeners();
	}
}
