package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Closes the preview, return to the main window
 */
class ExitPreviewListener implements ActionListener {

	final PrintPreviewPanel panel;

	ExitPreviewListener(PrintPreviewPanel p) {
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		panel.close();
	}

}
