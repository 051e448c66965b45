/*
 * Refreshes the results dialog's preview on each action from its source.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshOnActionListenerA implements ActionListener {

	final ResultsDialog dialog;

	RefreshOnActionListenerA(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.refreshPreview();
	}
}
