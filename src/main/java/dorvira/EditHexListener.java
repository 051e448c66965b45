/*
 * Menu action that opens the editor's hex-value text dialog, which replaces the whole palette.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditHexListener implements ActionListener {
	final PaletteEditorPanel editor;

	EditHexListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override public void actionPerformed(ActionEvent e) { editor.editAsHex(); }
}
