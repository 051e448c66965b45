/*
 * Menu action that renames the selected user preset through the editor's name prompt.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenamePresetListener implements ActionListener {
	final PaletteEditorPanel editor;

	RenamePresetListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override public void actionPerformed(ActionEvent e) { editor.renamePreset(); }
}
