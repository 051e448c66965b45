package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button reverts all changes made to the plot with the
 * peak guessing dialog, and closes the dialog.
 */
class CancelListener5 implements ActionListener {
	/**
	 * The peak guessing dialog instance will be operated on upon pressing the button.
	 */
	final PeakGuessDialog dialog;

	CancelListener5(PeakGuessDialog guessDialog) {
		dialog = guessDialog;
	}

	/**
	 * This calls the dialog's cancel method.
	 * @param actionevent	not used
	 */
	public void actionPerformed(ActionEvent actionevent) {
		dialog.cancel();
	}
}
