/*
 * Copies the auto-recalculate menu item's selected state into the workspace's auto-recalculate
 * setting each time it fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener3 implements ActionListener {
	private final GraphWorkspace owner;
	
	ToggleListener3(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setAutoRecalculate(owner.autoRecalcItem.isSelected());
	}
}
