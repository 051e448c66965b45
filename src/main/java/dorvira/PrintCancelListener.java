/*
 * Action listener, handed to the progress pane, that cancels the given printer job when fired; the
 * manager is not used.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;

class PrintCancelListener implements ActionListener {
	final PrinterJob job;
	final PrintManager manager;
	
	PrintCancelListener(PrintManager manager, PrinterJob job) {
		this.manager = manager;
		this.job = job;
	}

	public void actionPerformed(ActionEvent e) {
		job.cancel();			
	}
}
