/*
 * Closes the dialog without setting accepted, so the caller ignores the font it holds even though
 * the controls may have changed it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontDialogCancelListener implements ActionListener
   {

	final FontChooserDialog dialog;
	
	FontDialogCancelListener(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
         {
         dialog.setVisible(false);
         dialog.dispose();
         }
   }
