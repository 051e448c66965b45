/*
 * Forwards each action from the linear and circular radio buttons to the spacing panel, so that
 * panel's change listeners hear of every algorithm click.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmChangeListener implements ActionListener {

	final SpacingSelectionPanel panel;

	AlgorithmChangeListener(SpacingSelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.notifyListeners();
	}

}
