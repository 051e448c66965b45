/*
 * Triggers recalculation of the workspace's columns whenever the bound action fires; the event is
 * not read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {
	private final GraphWorkspace owner;
	
	CommandListener(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.recalculateColumns();
	}
}
