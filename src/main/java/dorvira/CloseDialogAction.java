/*
 * Swing action that hides the given window and then disposes it, freeing its native screen
 * resources.
 */
package dorvira;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {
	final Window window;
	
	CloseDialogAction(String name, Window window) {
		super(name);
		this.window = window;
	}
	
	public void actionPerformed(ActionEvent e) {
		window.setVisible(false);
		window.dispose();
	}
}
