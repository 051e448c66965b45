/*
 * Shows a one-based page label on the progress pane, taken from the zero-based page index in the
 * event ID. For example, ID 2 shows Page 3.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageProgressListener implements ActionListener {
	final BlockingProgressPane progressDialog;
	final PrintManager manager;
	
	PageProgressListener(PrintManager manager, BlockingProgressPane progressDialog) {
		this.manager = manager;
		this.progressDialog = progressDialog;
	}

	public void actionPerformed(ActionEvent e) {
		progressDialog.update("Printing...", "Page "+(+1+e.getID()), -1.0);
	}
}
