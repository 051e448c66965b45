/*
 * Opens the table behind the series chosen in the last context menu and, for column data, selects
 * the matching cell in that table's workspace. A color map uses its range series' matrix, and
 * other series use the parent table of their Y column.
 */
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
					.getDataSeries()).getMatrix();
		else if (panel.selectedDataSeries != null)
			table = (Table) panel.selectedDataSeries.getYColumn().getParent();
		// If there is no color map and no column pair, no table is found and nothing happens.
		if (table != null) {
			context.getController().openItem(table);
			DrawingPanel drawingPanel = context.getController().findFrameFor(table);
			// Selecting a cell needs column data and a GraphWorkspace frame. The -1 index from a
			// legend entry is clamped to 0, and the second coordinate is the Y column's index in
			// its table.
			if (panel.selectedDataSeries != null && drawingPanel != null &&
					drawingPanel instanceof GraphWorkspace)
				((GraphWorkspace) drawingPanel).selectCell(Math.max(0, panel.selectedAxesIndex),
						panel.selectedDataSeries.getYColumn().indexInTable());
		}
	}
}
