/*
 * Button action that saves the current palette as a named preset through the editor.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePresetButtonListener implements ActionListener {
	final PaletteEditorPanel editor;

	SavePresetButtonListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override public void actionPerformed(ActionEvent e) { editor.savePreset(); }
}
