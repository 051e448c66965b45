/*
 * Forwards a click on Undo Fit to the progress dialog, which then calls onCancel on each
 * registered listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoButtonListener implements ActionListener {

	final FitProgressDialog owner;

	UndoButtonListener(FitProgressDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.fireUndo();
	}
}
