package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Add Dual Axes" of a figure's add-axes menu.
 */
class MoveDownAction implements ActionListener {

	final Figure figure;

	MoveDownAction(Figure figure) {
		this.figure = figure;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FigureLayoutPanel.addDualAxes(figure);
	}
}
