package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar toggle "Current Axes #n" of a figure: makes those axes the current ones.
 */
class SetIndexAction implements ActionListener {

	final FigureLayoutPanel panel;
	final int index;

	SetIndexAction(FigureLayoutPanel panel, int index) {
		this.panel = panel;
		this.index = index;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.figure.setSelectedIndex(index);
	}
}
