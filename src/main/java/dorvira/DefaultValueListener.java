package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If a value is given as the last row in the formula dialog,
 * this resets it to the number of rows if it is not a positive number.
 */
class DefaultValueListener implements ActionListener {
	/**
	 * Reference to the formula dialog this one was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Constructor, sets the formula dialog to be modified if needed.
	 * @param dialog	The parent formula dialog, which might need to be modified.
	 */
	DefaultValueListener(FormulaDialog dialog) {
		owner=dialog;
	}

	/**
	 * Upon typing into the last row text box, this function checks
	 * whether we really have a valid value there.
	 * @param e	The event object instance, not used at all.
	 */
	public void actionPerformed(ActionEvent e) {
		double d=owner.lastRow.getValue();
		if (Double.isNaN(d) || d<=0)
			owner.lastRow.setValue(((Table) ((Column)owner.columns.get(0)).getParent()).getRowCount());
		owner.upToDate=false;
	}
}
