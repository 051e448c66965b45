/*
 * Opens the templates popup menu just below the menu button, lined up with the button's left edge.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuButtonListener2 implements ActionListener {
	final TemplatesPanel panel;

	MenuButtonListener2(TemplatesPanel panel) { this.panel = panel; }

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.templatesMenu.show(panel.menuButton, 0, panel.menuButton.getHeight());
	}
}
