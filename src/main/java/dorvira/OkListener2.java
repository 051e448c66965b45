package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The added peaks stay in the plot, so when the user clicks
 * OK, nothing else has to happen, besides just closing the dialog.
 */
class OkListener2 implements ActionListener {
	/**
	 * This dialog instance will be closed when the button is pressed.
	 */
	final PeakGuessDialog dialog;

	OkListener2(PeakGuessDialog guessDialog) {
		dialog = guessDialog;
	}

	/**
	 * This does nothing special, only closes the dialog.
	 * @param actionevent	Again not used
	 */
	public void actionPerformed(ActionEvent actionevent) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
