/*
 * Listener on the peak guessing dialog's "Fit by Sum" button, forwarding each press to that
 * dialog's plot panel to sum its selected curves.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener for fitting by sum button pressing */
class FitBySumListener implements ActionListener {

	final PeakGuessDialog dialog;

	FitBySumListener(PeakGuessDialog peakguessdialog) {
		dialog = peakguessdialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.plotPanel.sumSelectedCurves();
	}
}
