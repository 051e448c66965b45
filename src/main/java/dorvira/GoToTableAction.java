package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoToTableAction implements ActionListener {
	final FigureLayoutPanel panel;
	 final PlotWindow context;

	 GoToTableAction( FigureLayoutPanel panel,  PlotWindow context) {
		     this.panel = panel;
		     this.context = context;
		  }

	@Override
	public void actionPerformed(ActionEvent e) {
		Table table = null;
		if (panel.selectedObject instanceof ColorMapCurve)
			table = ((MatrixRangeSeries) ((ColorMapCurve) panel.selectedObject)
					.getMatrixSeries()).getMatrix();
		else if (panel.selectedDataSeries != null)
			table = (Table) panel.selectedDataSeries.getYColumn().getTable();
		if (table != null) {
			context.getController().openTable(table);
			DrawingPanel drawingPanel = context.getController().findWorkspace(table);
			if (panel.selectedDataSeries != null && drawingPanel != null &&
					drawingPanel instanceof DataSheetPanel)
				((DataSheetPanel) drawingPanel).fireStatus(Math.max(0, panel.selectedAxesIndex),
						panel.selectedDataSeries.getYColumn().getDisplayName());
		}
	}
}
