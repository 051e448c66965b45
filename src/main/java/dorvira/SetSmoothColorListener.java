/*
 * Applies the upper color button's color, alpha included, to the palette through
 * PaletteSpecificColorEdit.withThird, and executes the edit at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetSmoothColorListener implements ActionListener 
{
	final PaletteEditorPanel editor;
	
	SetSmoothColorListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		RgbaColor color = new RgbaColor(editor.upperColorButton.getColorWithAlpha());
		PaletteSpecificColorEdit edited = PaletteSpecificColorEdit.withThird(editor.palette, color);
		edited.execute();
	}
	
}
