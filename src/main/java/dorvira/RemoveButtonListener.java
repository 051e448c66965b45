/*
 * Button action that removes the rows selected in the editor's color table from the palette.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener {
	final PaletteEditorPanel editor;

	RemoveButtonListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override public void actionPerformed(ActionEvent e) { editor.removeSelected(); }
}
