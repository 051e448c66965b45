/*
 * Calls editFormula on the owning workspace when fired, the same call UpdateListener2 makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener3 implements ActionListener {
	private final GraphWorkspace owner;
	
	ReloadListener3(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.editFormula();
	}
}
