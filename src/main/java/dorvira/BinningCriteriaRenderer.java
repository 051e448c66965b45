/*
 * Renders the keep option combo entries of a HistogramOptionsPanel, greying out the third entry
 * ("Auto binning") while the auto binning checkbox is unchecked.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class BinningCriteriaRenderer extends DefaultListCellRenderer {
	final HistogramOptionsPanel panel;

	BinningCriteriaRenderer(HistogramOptionsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// the "Auto binning" entry is only enabled while auto binning is selected
		boolean isEnabled = (index != 2) || panel.autoBinningCheckBox.isSelected();
		// A disabled entry is passed isSelected false, so it never gets the selection highlight
		// even when it is the chosen item.
		Component comp = super.getListCellRendererComponent(list, value, index, isEnabled && isSelected, cellHasFocus);
		if (comp instanceof JLabel) {
			((JLabel) comp).setEnabled(isEnabled);
		}
		return comp;
	}
}
