/*
 * Asks the workspace to create a figure for the column index captured when this listener was
 * built; the event itself is ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnActionListener implements ActionListener {
	private final GraphWorkspace owner;
	private final int column;
	
	ColumnActionListener(GraphWorkspace owner, int column) {
		this.owner = owner;
		this.column = column;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.createFigure(column);
	}
}
