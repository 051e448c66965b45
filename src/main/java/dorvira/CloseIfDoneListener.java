package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the OK button on the formula dialog.
 * This calls the formula dialog's calculate method
 * if still needed, and closes the dialog if no
 * errors were found.
 */
class CloseIfDoneListener implements ActionListener {
	/**
	 * The reference to the formula dialog this listener was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Constructor overriding the default one, so that a reference
	 * to the owner formula dialog is also set.
	 * @param formuladialog	The formula dialog this listener will work for.
	 */
	CloseIfDoneListener(FormulaDialog formuladialog) {
		owner=formuladialog;
	}

	/**
	 * The OK button doesn't close the dialog if the calculation
	 * fails or is still running.
	 * @param ae	The action listener event, not used.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (owner.upToDate || (owner.calculate() && !owner.calculating)) {
			owner.setVisible(false);
			owner.dispose();
		}
	}
}
