/*
 * Action listener with an empty handler, so firing it has no effect.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpListener2 implements ActionListener {
	private final GraphWorkspace owner;
	
	NoOpListener2(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Do Nothing
	}
}
