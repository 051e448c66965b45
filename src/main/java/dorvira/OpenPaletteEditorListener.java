/*
 * Opens the style panel's palette editor, or brings an open one forward, when the Customize button
 * fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Open the editor
class OpenPaletteEditorListener implements ActionListener
{
	final ColorMapStylePanel editor;
	
	OpenPaletteEditorListener(ColorMapStylePanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		editor.openPaletteEditor();
	}
	
}
