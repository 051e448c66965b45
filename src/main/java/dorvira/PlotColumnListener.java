/*
 * Opens the figure dialog with the workspace model, the captured figure and column, and the
 * table's selected columns as read at click time.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotColumnListener implements ActionListener {
	private final GraphWorkspace owner;
	private final Figure graph;
	private final int column;
	
	PlotColumnListener(GraphWorkspace owner, Figure graph, int column) {
		this.owner = owner;
		this.graph = graph;
		this.column = column;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.openFigureDialog(owner.model, this.graph, owner.table.getSelectedColumns(), column);
	}
}
