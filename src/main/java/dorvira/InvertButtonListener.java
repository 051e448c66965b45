/*
 * Button action that reverses the order of colors in the editor's selected range or in the whole
 * palette.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvertButtonListener implements ActionListener {
	final PaletteEditorPanel editor;

	InvertButtonListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.invertSequence();
	}
}
