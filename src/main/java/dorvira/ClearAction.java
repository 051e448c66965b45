package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Copy Image" of a figure's popup: puts the figure's picture on the clipboard.
 */
class ClearAction implements ActionListener {

	final FigureLayoutPanel panel;

	ClearAction(FigureLayoutPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ImageClipboard.copyImage(panel.getModel());
	}
}
