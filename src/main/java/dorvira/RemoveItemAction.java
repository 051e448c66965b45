package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Go to Fit Plot" of a figure's fit curve popup: opens the fit plot the curve comes from.
 */
class RemoveItemAction implements ActionListener {

	final FigureLayoutPanel panel;
	final PlotWindow context;

	RemoveItemAction(FigureLayoutPanel panel, PlotWindow context) {
		this.panel = panel;
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel.selectedObject instanceof Curve) {
			context.getController().openItem(((Curve) panel.selectedObject).getFunction().getGraph());
		}
	}
}
