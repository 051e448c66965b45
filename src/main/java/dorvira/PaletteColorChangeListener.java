/*
 * Applies the color picked in the editor's color chooser to the palette point at the given index
 * as a PaletteEdit. The original color is captured when the listener is built, so the comparison
 * is against the point's color at the start of editing.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaletteColorChangeListener implements ActionListener
{
	final RgbaColor originalColor;
	final int index;
	final PaletteEditorPanel editor;
	
	PaletteColorChangeListener(PaletteEditorPanel editor, RgbaColor originalColor, int index)
	{
		this.editor = editor;
		this.originalColor = originalColor;
		this.index = index;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		Color selected = editor.colorChooser.getColor();
		// When no color is chosen the chooser returns null, and nothing is edited.
		if(selected != null)
		{
			RgbaColor color = new RgbaColor(selected);
			// Picking the same color produces no edit.
			if(!color.equals(originalColor))
			{
				PaletteEdit edit = new PaletteEdit(editor.palette, index, color);
				edit.execute();
			}	
		}	
	}
	
}
