/*
 * Hides and then disposes the owning symbol dialog when its Close button is pressed, releasing its
 * native window resources.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
	final GreekLettersDialog owner;

	CloseButtonListener(GreekLettersDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setVisible(false);
        owner.dispose();
	}
}
