/*
 * Passes each column combo-box action to the series panel's value listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SeriesRowListener implements ActionListener {

	final SeriesSelectionPanel panel;

	SeriesRowListener(SeriesSelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.notifyListeners();
	}

}
