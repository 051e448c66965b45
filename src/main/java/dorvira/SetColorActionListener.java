/*
 * Applies the lower color button's color, alpha included, to the palette through
 * PaletteSpecificColorEdit.withSecond, and executes the edit at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetColorActionListener implements ActionListener
{
	final PaletteEditorPanel editor;
	
	SetColorActionListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		RgbaColor color = new RgbaColor(editor.lowerColorButton.getColorWithAlpha());
		PaletteSpecificColorEdit edited = PaletteSpecificColorEdit.withSecond(editor.palette, color);
		edited.execute();
	}
	
}
