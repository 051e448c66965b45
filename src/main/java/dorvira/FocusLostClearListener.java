package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Whenever you leave the formula history box, no item should still be selected.
 */
class FocusLostClearListener extends FocusAdapter {
	/**
	 * Reference to the owner formula dialog.
	 */
	final FormulaDialog owner;

	/**
	 * @param formuladialog Reference to the owner formula dialog, used in the overridden method
	 */
	FocusLostClearListener(FormulaDialog formuladialog) {
		owner=formuladialog;
	}

	public void focusLost(FocusEvent event) {
		owner.historyList.clearSelection();
	}
}
