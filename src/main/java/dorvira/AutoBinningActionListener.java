/*
 * Reacts to the auto binning checkbox of a HistogramOptionsPanel: it refreshes which controls are
 * enabled and reapplies the criterion when checked. When unchecked, it resets a keep option of
 * "Auto binning" to the first entry.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoBinningActionListener implements ActionListener {
	final HistogramOptionsPanel panel;

	AutoBinningActionListener(HistogramOptionsPanel owner) {
		this.panel = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		panel.updateEnabledState();
		if (panel.autoBinningCheckBox.isSelected()) {
			panel.applyCriteria();
			panel.notifyListeners();
		} else if (panel.keepOptionCombo.getSelectedIndex() == 2) {
			panel.keepOptionCombo.setSelectedIndex(0);
		}
		panel.notifyListeners();
	}
}
