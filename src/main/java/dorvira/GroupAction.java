/*
 * Menu listener for Group, which is offered only when at least two items are selectable. It passes
 * the figure view's canvas to GroupOperations.groupSelected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupAction implements ActionListener {
	final FigureLayoutPanel panel;

	 GroupAction( FigureLayoutPanel panel) {
		     this.panel = panel;
		  }

	@Override
	public void actionPerformed(ActionEvent e) {
		GroupOperations.groupSelected(panel.figureView.getCanvas());
	}
}
