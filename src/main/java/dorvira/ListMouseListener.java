package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener to react when double clicking on the formula
 * history, to insert the clicked item into the formula text box.
 */
class ListMouseListener extends MouseAdapter {
	/**
	 * The reference to the formula dialog this listener was created by.
	 */
	final FormulaDialog owner;

	/**
	 * Constructor overriding the default one, so that a reference
	 * to the owner formula dialog is also set.
	 * @param formuladialog	The formula dialog this listener will work for.
	 */
	ListMouseListener(FormulaDialog formuladialog) {
		owner=formuladialog;
	}

	/**
	 * Upon double-clicking an item in the formula history window,
	 * it gets inserted to the formula textbox.
	 * @param mouseEvent	The event object instance
	 */
	public void mouseReleased(MouseEvent mouseEvent) {
		if (InputChecks.isPlainDoubleClick(mouseEvent)) {
			Object o=owner.historyList.getSelectedValue();
			if (o!=null) {
				owner.formulaEditor.replaceSelection(o.toString());
				owner.formulaEditor.requestFocus();
			}
		}
	}
}
