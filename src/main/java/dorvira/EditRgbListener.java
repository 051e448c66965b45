/*
 * Menu action that opens the editor's RGB(A) text dialog, which replaces the whole palette.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRgbListener implements ActionListener {
	final PaletteEditorPanel editor;

	EditRgbListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override public void actionPerformed(ActionEvent e) { editor.editAsRgb(); }
}
