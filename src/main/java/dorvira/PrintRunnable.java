/*
 * Runs the print job and then the completion callback, which runs only if printing succeeds. A
 * user abort is ignored silently, and any other error is logged and shown as an HTML error
 * message.
 */
package dorvira;

import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterJob;

class PrintRunnable implements Runnable {
	final PrinterJob job;
	final Runnable onComplete;
	final PrintManager manager;
	
	PrintRunnable(PrintManager manager, PrinterJob printerJob, Runnable runnable) {
		this.manager = manager;
		this.job = printerJob;
		this.onComplete = runnable;
	}
	
	public void run() {
		try {
			job.print();
			if(onComplete != null)
				onComplete.run();
		} catch(Throwable t) {
			if(!(t instanceof PrinterAbortException)) {
				t.printStackTrace();
				WindowManager.showError("<html><b>Print error:</b><br/>"+t.getMessage());
			}
		}
	}
}
