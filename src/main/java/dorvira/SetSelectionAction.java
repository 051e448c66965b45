/*
 * Action listener that asks the window's controller to open the properties window for the panel's
 * selected object, read when the action fires; with nothing selected it does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Curve Properties" of a figure's curve popup.
 */
class SetSelectionAction implements ActionListener {

	final FigureLayoutPanel panel;
	final PlotWindow context;

	SetSelectionAction(FigureLayoutPanel panel, PlotWindow context) {
		this.panel = panel;
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel.selectedObject != null) {
			context.getController().openWindowFor(panel.selectedObject);
		}
	}
}
