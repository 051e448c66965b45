/*
 * Runs a FontChooserDialog seeded with the button's font. When OK was pressed with a different
 * font, it stores that font on the button, refreshes the tooltip and fires the button's listeners.
 */
package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontChooserAction implements ActionListener
   {

	final PlotWindow settings;
	final String title;
	final FontButton button;
	
	 FontChooserAction(FontButton button, PlotWindow settings, String title) {
		this.button = button;
		this.settings = settings;
		this.title = title;
	}

	public void actionPerformed(ActionEvent ev)
         {
         FontChooserDialog fcd = new FontChooserDialog(settings.getFrame(), button.font, title);
         // Returns only after the dialog closes, because FontChooserDialog is modal.
         fcd.setVisible(true);
         Font newFont = fcd.getSelectedFont();
         // Cancel or an unchanged font leaves the button untouched and fires nothing.
         if (fcd.isAccepted() && !newFont.equals(button.font))
            {
            button.font = newFont;
            button.refreshTooltip();
            button.fireFontChanged();
            }
         }
   }
