package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener makes the formula dialog update its help
 * area whenever an action is performed.
 */
class DelegateActionListener implements ActionListener {
	/**
	 * The reference to the formula dialog this listener was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Constructor overriding the default one, so that a reference
	 * to the owner formula dialog is also set.
	 * @param formuladialog	The formula dialog this listener will work for.
	 */
	DelegateActionListener(FormulaDialog formuladialog) {
		owner=formuladialog;
	}

	/**
	 * Makes sure that the help update is done.
	 * @param ae	The action listener event, not used.
	 */
	public void actionPerformed(ActionEvent ae) {
		owner.updateHelp();
	}
}
