/*
 * Marks the dialog accepted before hiding and disposing it, so the caller, released from the modal
 * setVisible, sees isAccepted true.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontDialogOkListener implements ActionListener
   {

	final FontChooserDialog dialog;
	
	FontDialogOkListener(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
         {
         dialog.accepted = true;
         dialog.setVisible(false);
         dialog.dispose();
         }
   }
