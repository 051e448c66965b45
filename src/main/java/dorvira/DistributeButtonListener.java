/*
 * Button action that asks the editor to spread the levels of the selected rows, or of all rows,
 * evenly.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DistributeButtonListener implements ActionListener {
	final PaletteEditorPanel editor;

	DistributeButtonListener(PaletteEditorPanel editor) { this.editor = editor; }

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.distributeEvenly();
	}
}
