/*
 * Mouse adapter that keeps a reference to the progress pane; it overrides no handlers.
 */
package dorvira;

import java.awt.event.MouseAdapter;

class DialogMouseListener extends MouseAdapter {
	final BlockingProgressPane dialog;
	
	DialogMouseListener(BlockingProgressPane dialog) {
		this.dialog = dialog;
	}
}
