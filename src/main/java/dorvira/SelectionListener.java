package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the listener to the choice box. It is created by
 * the formula dialog, and is fully functional within.
 */
class SelectionListener implements ActionListener {
	/**
	 * Reference to the formula dialog this listener was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Default constructor, only sets the formula dialog, which was
	 * the generating factor for this object.
	 * @param dialog	The formula dialog that created this object, used when it suddenly becomes needed.
	 */
	SelectionListener(FormulaDialog dialog) {
		owner=dialog;
	}

	/**
	 * Inserts the selected function into the formula.
	 * @param e	The event object instance, not used at all.
	 */
	public void actionPerformed(ActionEvent e) {
		owner.insertFunction(owner.functionCombo.getSelectedItem().toString());
	}
}
