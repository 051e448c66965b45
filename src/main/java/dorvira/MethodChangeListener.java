/*
 * On a method change, lets the smoothing panel react and rebuild its order row first. It then
 * notifies listeners, unless the panel is applying values itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MethodChangeListener implements ActionListener {

	final SmoothingPanel owner;

	MethodChangeListener(SmoothingPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onMethodChange();
		owner.refreshOrderControls();
		if (!owner.updating)
			owner.notifyListeners();
	}
}
