/*
 * Printable wrapper that hands page drawing to the delegate. For each existing page after the
 * first, it also notifies a listener, passing the page index as the event ID.
 */
package dorvira;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PrintableWrapper implements Printable {
	final Printable delegate;
	final ActionListener listener;
	final PrintManager manager;
	
	PrintableWrapper(PrintManager manager, Printable delegate, ActionListener listener) {
		this.manager = manager;
		this.delegate = delegate;
		this.listener = listener;
	}
	
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		int status = delegate.print(graphics, pageFormat, pageIndex);
        // The print system can call print more than once for the same page, so the listener may be
        // notified repeatedly for one index.
        if (status == PAGE_EXISTS && pageIndex>0)
            listener.actionPerformed(new ActionEvent(this,pageIndex,"Print"));
        return status;
    }
}
