/*
 * Passes each curve combo-box action to the curve panel's value listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurveRowListener implements ActionListener {

	final CurveSelectionPanel panel;

	CurveRowListener(CurveSelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.notifyListeners();
	}

}
