/*
 * Menu action that deletes the preset selected in the editor by calling its deletePreset method.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeletePresetListener implements ActionListener {
	final PaletteEditorPanel editor;

	DeletePresetListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override public void actionPerformed(ActionEvent e) { editor.deletePreset(); }
}
