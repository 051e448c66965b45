package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Add Inset Axes" of a figure's add-axes menu.
 */
class MoveUpAction implements ActionListener {

	final Figure figure;

	MoveUpAction(Figure figure) {
		this.figure = figure;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FigureLayoutPanel.addInsetAxes(figure);
	}
}
