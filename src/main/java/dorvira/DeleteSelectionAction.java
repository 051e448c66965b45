/*
 * Menu listener for Delete that tells the figure view's canvas to delete its current selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteSelectionAction implements ActionListener {
	final FigureLayoutPanel panel;

	 DeleteSelectionAction( FigureLayoutPanel panel) {
		     this.panel = panel;
		  }

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.figureView.getCanvas().deleteSelection();
	}
}
