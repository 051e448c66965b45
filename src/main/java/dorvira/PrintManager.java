/*
 * Prints behind a blocking progress pane, and a single lazily created instance remembers the last
 * chosen print service between jobs. Each job wraps the caller's Printable so that later pages
 * report progress. It then shows the print dialog and stores the service chosen there. Only a
 * confirmed dialog starts printing, run through the progress pane together with the completion
 * callback.
 */
package dorvira;

import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JFrame;

public class PrintManager {
	
	private static PrintManager instance = null;
	
	public static PrintManager getInstance() {
		if(instance == null)
			instance = new PrintManager();
		return instance;
	}
	
	private PrintService printService;
	
	private PrintManager() {}
	
	public void print(Printable printable, String title, JFrame frame, boolean styleDialog) {
		printWithCallback(printable, title, frame, styleDialog, new NoOpRunnable(this));
	}
	
	public void printWithCallback(Printable printable, String title, JFrame frame, boolean styleDialog, Runnable r) {
    	PrinterJob printerJob = PrinterJob.getPrinterJob();
    	printerJob.setJobName(title);
		BlockingProgressPane progressPane = new BlockingProgressPane(frame, "Printing...", new PrintCancelListener(this, printerJob));
    	progressPane.update("Printing...", "", -1);
    	PageProgressListener listener = new PageProgressListener(this, progressPane);
    	PrintableWrapper wrapper = new PrintableWrapper(this, printable, listener);
    	// When the style flag is set, the job's default page format is passed explicitly.
    	if(styleDialog)	
    		printerJob.setPrintable(wrapper, printerJob.defaultPage());			
    	else
    		printerJob.setPrintable(wrapper);
    	if(printService != null) {
    		try {
    			printerJob.setPrintService(printService);
    		} catch(PrinterException e) {
    			// keep the job's current print service
    		}
    	}
    	boolean confirmed=printerJob.printDialog();
    	// The service is stored even when the dialog is cancelled, so the next job starts with
    	// that printer.
    	printService = printerJob.getPrintService();
    	if(confirmed)
    		progressPane.runWithProgress(new PrintRunnable(this, printerJob, r));
	}
	
}
