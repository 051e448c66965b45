package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Create Fit Plot(s)" of a figure's curve popup: makes a fit plot of the curve's columns next
 * to their table and opens it.
 */
class DuplicateAction implements ActionListener {

	final FigureLayoutPanel panel;
	final PlotWindow context;

	DuplicateAction(FigureLayoutPanel panel, PlotWindow context) {
		this.panel = panel;
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ColumnPair series = panel.selectedDataSeries;
		if (series == null) {
			return;
		}
		FitPlot plot = new FitPlot(context, series.getXColumn(), series.getYColumn());
		Item table = series.getYColumn().getParent();
		Item folder = table != null && table.getFolder() != null ? table.getFolder() : context.getPlotModel();
		new AddComponentsEdit(folder, plot).execute();
		context.getController().openItem(plot);
	}
}
