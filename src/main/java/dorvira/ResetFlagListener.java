package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener resets the up-to-date flag of
 * the formula dialog, supposed to be used whenever
 * something was changed, that requires a new
 * calculation.
 */
class ResetFlagListener implements ActionListener {
	/**
	 * The reference to the formula dialog this listener was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Constructor overriding the default one, so that a reference
	 * to the owner formula dialog is also set.
	 * @param formuladialog	The formula dialog this listener will work for.
	 */
	ResetFlagListener(FormulaDialog formuladialog) {
		owner=formuladialog;
	}

	/**
	 * Resets the up-to-date flag of the formula dialog.
	 * @param e	The action listener event, not used.
	 */
	public void actionPerformed(ActionEvent e) {
		owner.upToDate=false;
	}
}
