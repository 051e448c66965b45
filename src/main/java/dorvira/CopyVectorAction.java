/*
 * Copies the preview's drawing canvas to the clipboard as vector graphics through
 * GraphicsClipboardTransferable, showing a wait cursor during the copy.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

class CopyVectorAction extends AbstractAction {
	
	final PrintPreviewPanel panel;

	CopyVectorAction(PrintPreviewPanel p, String name) {
		super(name);
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Failures are printed and reported via look-and-feel error feedback; the cursor is reset
		// in finally whether or not the copy succeeded.
		try {
			GraphicsClipboardTransferable.copyToClipboard(panel.document);
		} catch (Exception ex) {
			ex.printStackTrace();
			UIManager.getLookAndFeel().provideErrorFeedback(panel);
		} finally {
			panel.setCursor(Cursor.getDefaultCursor());
		}
	}
	
}
