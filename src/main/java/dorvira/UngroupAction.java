/*
 * Menu listener for Ungroup, which is offered when the focused entity is a Group. It passes the
 * figure view's canvas to GroupOperations.ungroupSelected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UngroupAction implements ActionListener {
	final FigureLayoutPanel panel;

	 UngroupAction( FigureLayoutPanel panel) {
		     this.panel = panel;
		  }

	@Override
	public void actionPerformed(ActionEvent e) {
		GroupOperations.ungroupSelected(panel.figureView.getCanvas());
	}
}
