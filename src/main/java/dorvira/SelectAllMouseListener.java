/*
 * Selects every cell of the workspace table as soon as the mouse is pressed, before release.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectAllMouseListener extends MouseAdapter {
	private final GraphWorkspace owner;
	
	SelectAllMouseListener(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		owner.table.selectAll();
	}				
}
