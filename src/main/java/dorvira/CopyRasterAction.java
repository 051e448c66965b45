/*
 * Copies the preview's drawing canvas to the clipboard as a raster image, showing a wait cursor
 * while the copy runs.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/*
 * Copies the plot to the clipboard as a raster image.
 */
class CopyRasterAction extends AbstractAction {
	
	final PrintPreviewPanel panel;

	CopyRasterAction(PrintPreviewPanel p, String name) {
		super(name);
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Any failure is printed and signalled through the look-and-feel error feedback; the
		// finally block restores the default cursor on both paths.
		try {
			ImageClipboard.copyImage(panel.document);
		} catch (Exception ex) {
			ex.printStackTrace();
			UIManager.getLookAndFeel().provideErrorFeedback(panel);
		} finally {
			panel.setCursor(Cursor.getDefaultCursor());
		}
	}
	
}
