package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If a value is given as the first row in the formula dialog,
 * this resets it to 1 if it is not a positive number.
 */
class ValueCheckListener implements ActionListener {
	/**
	 * Reference to the formula dialog this one was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Constructor, sets the formula dialog to be modified if needed.
	 * @param dialog	The parent formula dialog, which might need to be modified.
	 */
	ValueCheckListener(FormulaDialog dialog) {
		owner=dialog;
	}

	/**
	 * Upon typing into the first row text box, this function checks
	 * whether we really have a valid value there.
	 * @param e	The event object instance, not used at all.
	 */
	public void actionPerformed(ActionEvent e) {
		double d=owner.firstRow.getValue();
		if (Double.isNaN(d) || d<=0)
			owner.firstRow.setValue(1.0);
		owner.upToDate=false;
	}
}
