package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to make any change in the peak direction take effect */
class PeakDirectionListener implements ActionListener {
	/** The PeakGuessDialog instance to refresh */
	final PeakGuessDialog dialog;

	PeakDirectionListener(PeakGuessDialog peakguessdialog) {
		dialog = peakguessdialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.reset();
		dialog.runFit();
	}
}
