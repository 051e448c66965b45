package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Add Axes" of a figure's add-axes menu.
 */
class DeleteNodeAction implements ActionListener {

	final Figure figure;

	DeleteNodeAction(Figure figure) {
		this.figure = figure;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FigureLayoutPanel.addAxes(figure);
	}
}
