/*
 * Action listener that asks the window's controller to open the properties window for the panel's
 * figure, which it reads from the panel when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Figure Properties" (Alt+Enter) of a figure's popup.
 */
class SetParentAction implements ActionListener {

	final FigureLayoutPanel panel;
	final PlotWindow context;

	SetParentAction(FigureLayoutPanel panel, PlotWindow context) {
		this.panel = panel;
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		context.getController().openWindowFor(panel.figure);
	}
}
