/*
 * Swing action that closes the given preview panel; the panel binds it to the Escape key.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
	
	final PrintPreviewPanel panel;

	CloseAction(PrintPreviewPanel p, String name) {
		super(name);
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		panel.close();
	}
	
}
