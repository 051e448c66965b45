/*
 * Applies the empty color button's color, alpha included, to the palette through
 * PaletteSpecificColorEdit.withFirst, and executes the edit at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewColorActionListener implements ActionListener 
{
	final PaletteEditorPanel editor;
	
	NewColorActionListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	//Changing the color
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		RgbaColor color = new RgbaColor(editor.emptyColorButton.getColorWithAlpha());
		PaletteSpecificColorEdit edited = PaletteSpecificColorEdit.withFirst(editor.palette, color);
		edited.execute();
	}
	
}
