package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Edit Formula..." of a figure's curve popup: opens the formula or operation dialog of the
 * curve's y column.
 */
class GroupSelectionAction implements ActionListener {

	final FigureLayoutPanel panel;
	final PlotWindow context;

	GroupSelectionAction(FigureLayoutPanel panel, PlotWindow context) {
		this.panel = panel;
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel.selectedDataSeries == null || !(panel.selectedObject instanceof CurveItem)) {
			return;
		}
		DialogLauncher dialogLauncher = new DialogLauncher();
		dialogLauncher.add(panel.selectedDataSeries.getYColumn(), (CurveItem) panel.selectedObject);
		dialogLauncher.show(context);
	}
}
