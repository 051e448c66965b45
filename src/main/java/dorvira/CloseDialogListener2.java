/*
 * Closes a ResultsDialog after applying its edits.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2 implements ActionListener {

	final ResultsDialog dialog;

	CloseDialogListener2(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Edits are applied before the dialog is hidden and disposed, so they are saved before the
		// window is released.
		dialog.applyChanges();
		dialog.setVisible(false);
		dialog.dispose();
	}

}
