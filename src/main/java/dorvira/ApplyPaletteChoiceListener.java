/*
 * Swaps the style panel's curve to the palette picked in its palette combo box. It does nothing
 * when the selection resolves to null or equals the current palette.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Apply the preset
class ApplyPaletteChoiceListener implements ActionListener
{
	final ColorMapStylePanel panel;
	
	ApplyPaletteChoiceListener(ColorMapStylePanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		ColorMap palette = panel.paletteChooser.resolveSelection();
		// A registry palette is copied before the swap so the curve gets its own instance; any
		// other palette is handed over as it is.
		if((palette != null) && (!panel.model.getPalette().equals(palette)))
		{
			//Set the palette
			PaletteSwap set = new PaletteSwap(panel.model, ColorMapRegistry.getInstance().containsPalette(palette) ? palette.copy() : palette);
			set.execute();
		}
	}
	
}
