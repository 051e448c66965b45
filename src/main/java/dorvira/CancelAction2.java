/*
 * Cancel action for the progress pane, fired by its button and its Escape key listener. It marks
 * the pane cancelled and passes the event to the caller's listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class CancelAction2 extends AbstractAction {

	final JButton button;
	final ActionListener listener;
	final BlockingProgressPane dialog;

	CancelAction2(BlockingProgressPane dialog, String name, JButton button, ActionListener cancelListener) {
		super(name);
		this.dialog = dialog;
		this.button = button;
		this.listener = cancelListener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// cancellable is true only when a listener was given, so this check also keeps listener
		// from being null.
		if (dialog.cancellable) {
			// The button is disabled first, so it cannot be clicked a second time.
			button.setEnabled(false);
			dialog.cancelled = true;
			listener.actionPerformed(e);
		}
	}

}
