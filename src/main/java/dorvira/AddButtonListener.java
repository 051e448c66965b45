/*
 * Opens the fit panel's Add popup menu whenever the action it is registered for fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener {
	private final FitPanel2 owner;
	
	AddButtonListener(FitPanel2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) { 
		owner.showAddMenu();
	}
}
