/*
 * Reacts to a change in the histogram options combo. Option 2 is reset to option 0 unless auto
 * binning is checked, and listeners are notified either way.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MethodComboListener implements ActionListener {

	final HistogramOptionsPanel owner;

	MethodComboListener(HistogramOptionsPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (owner.keepOptionCombo.getSelectedIndex() == 2 && !owner.autoBinningCheckBox.isSelected())
			owner.keepOptionCombo.setSelectedIndex(0);

		owner.notifyListeners();
	}
}
