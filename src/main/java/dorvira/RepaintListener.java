package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener refreshes the print preview panel when an action is performed.
 */
class RepaintListener implements ActionListener {
	/**
	 * The required reference to the print preview panel we will work on.
	 */
	final PrintPreviewPanel owner;

	/**
	 * Default constructor, the only thing done here is setting the
	 * preview panel reference needed for everything.
	 * @param printpreviewpanel	The preview panel we need, stored for future use in the "owner" variable
	 */
	RepaintListener(PrintPreviewPanel printpreviewpanel) {
		owner = printpreviewpanel;
	}

	/**
	 * The meat of this small listener is a short sequence of required refresh operations.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		owner.updateZoom();
		owner.canvas.invalidate();
		owner.repaint();
	}
}
