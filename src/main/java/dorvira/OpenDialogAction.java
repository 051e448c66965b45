package dorvira;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Add & Arrange as Table" of a figure's add-axes menu.
 */
class OpenDialogAction implements ActionListener {

	final Window parent;
	final Figure figure;

	OpenDialogAction(Window parent, Figure figure) {
		this.parent = parent;
		this.figure = figure;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new ArrangeAxesDialog(parent, figure).setVisible(true);
	}
}
