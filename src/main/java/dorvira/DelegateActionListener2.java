package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener triggers the formula calculation
 * when an action is performed.
 */
class DelegateActionListener2 implements ActionListener {
	/**
	 * The reference to the formula dialog this listener was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Constructor overriding the default one, so that a reference
	 * to the owner formula dialog is also set.
	 * @param formuladialog	The formula dialog this listener will work for.
	 */
	DelegateActionListener2(FormulaDialog formuladialog) {
		owner=formuladialog;
	}

	/**
	 * Make sure the calculation is done when this
	 * function is triggered.
	 * @param ae	The action event, not used at all.
	 */
	public void actionPerformed(ActionEvent ae) {
		owner.calculate();
	}
}
