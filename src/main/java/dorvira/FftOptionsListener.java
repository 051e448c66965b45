/*
 * Forwards every action from an FftOptionsPanel control to that panel's notifyListeners and does
 * nothing else.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FftOptionsListener implements ActionListener {
	final FftOptionsPanel panel;

	FftOptionsListener(FftOptionsPanel owner) {
		this.panel = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.notifyListeners();
	}
}
