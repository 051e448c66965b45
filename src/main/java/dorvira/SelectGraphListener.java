/*
 * Removes the Column held in the graph field from the owning workspace when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectGraphListener implements ActionListener {
	private final GraphWorkspace owner;
	private final Column graph;
	
	SelectGraphListener(GraphWorkspace owner, Column graph) {
		this.owner = owner;
		this.graph = graph;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.removeColumn(graph);
	}
}
