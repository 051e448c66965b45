/*
 * Handles the preview's Export button: each click asks the plot window's style to export the
 * current image.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Exports the plot.
 */
class ExportListener implements ActionListener {
	
	final PlotWindow project;
	final PrintPreviewPanel panel;

	ExportListener(PrintPreviewPanel p, PlotWindow p1) {
		panel = p;
		project = p1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Export
		project.getStyle().exportCurrentImage();
	}

}
