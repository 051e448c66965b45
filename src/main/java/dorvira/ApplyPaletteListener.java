/*
 * Applies the palette chosen in the editor panel's preset box to the curve through a PaletteSwap,
 * then refreshes which editor controls are enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Apply the preset
class ApplyPaletteListener implements ActionListener
{
	final PaletteEditorPanel editor;
	
	ApplyPaletteListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		ColorMap palette = editor.presetBox.resolveSelection();
		if((palette != null) && (!editor.app.getPalette().equals(palette)))
		{
			// A registry palette is copied so the curve does not share the registry's instance.
			PaletteSwap set = new PaletteSwap(editor.app, ColorMapRegistry.getInstance().containsPalette(palette) ? palette.copy() : palette);
			set.execute();
		}
		
		// Runs even when nothing was swapped, so the enabled state follows the current selection.
		editor.updateEnabledState();
	}
	
}
