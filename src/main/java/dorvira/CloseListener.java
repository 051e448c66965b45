/*
 * When the Close button fires, the shortcuts dialog is hidden and then disposed, and its dispose
 * override saves the window bounds.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
	final ShortcutsDialog dialog;

	CloseListener(ShortcutsDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
