/*
 * Asks the owning workspace to remove its formulas whenever the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener3 implements ActionListener {
	private final GraphWorkspace owner;
	
	ApplyListener3(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.removeFormulas();
	}
}
