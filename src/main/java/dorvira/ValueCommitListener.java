/*
 * Handler for the bin width field that does nothing while the panel is updating the width. A
 * positive width is applied and announced; zero, negative or NaN widths lock the field and show
 * its error colour instead.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueCommitListener implements ActionListener {
	final HistogramOptionsPanel owner;

	ValueCommitListener(HistogramOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		double width = owner.binWidthField.getValue();
		if (owner.updatingBinWidth)
			return;
		if (width > 0) {
			owner.setBinWidth(width);
			owner.notifyListeners();
		} else
			owner.binWidthField.lockValue();
	}

}
