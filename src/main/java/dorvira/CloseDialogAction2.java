/*
 * Escape-key action for the peak guessing dialog; cancelling undoes the last guessed peak set and
 * closes the dialog.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction2 extends AbstractAction {
	final PeakGuessDialog dialog;

	CloseDialogAction2(PeakGuessDialog peakguessdialog, String s) {
		super(s);
		dialog = peakguessdialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.cancel();
	}
}
