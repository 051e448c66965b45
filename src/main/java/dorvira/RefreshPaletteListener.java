/*
 * Forwards its action to the editor panel's insertBeforeSelected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshPaletteListener implements ActionListener
{
	final PaletteEditorPanel editor;
	
	RefreshPaletteListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		editor.insertBeforeSelected();
	}
	
}
