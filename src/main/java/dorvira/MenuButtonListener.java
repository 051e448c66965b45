/*
 * Shows the editor's popup menu directly below the menu button when the button is pressed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuButtonListener implements ActionListener {
	final PaletteEditorPanel editor;

	MenuButtonListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Popup locations are given in screen coordinates, so the button's on-screen origin is
		// used, moved down by its height.
		editor.menu.setLocation(editor.menuButton.getLocationOnScreen().x,
				(editor.menuButton.getLocationOnScreen().y + editor.menuButton.getHeight()));
		editor.menu.setVisible(true);
	}
}
