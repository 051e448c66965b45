/*
 * Calls editFormula on the owning workspace when fired, the same call ReloadListener3 makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener2 implements ActionListener {
	private final GraphWorkspace owner;
	
	UpdateListener2(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.editFormula();
	}
}
