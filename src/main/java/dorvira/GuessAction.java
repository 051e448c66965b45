/*
 * Swing action whose trigger, from any bound button or menu item, opens the owning panel's preset
 * menu.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GuessAction extends AbstractAction {
	private final FitPanel2 owner;
	
	GuessAction(FitPanel2 owner, String name) {
		// The name becomes the label shown on controls bound to this action.
		super(name);
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.showPresetMenu();
	}
		
}
