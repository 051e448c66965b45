/*
 * Hides the dialog on any property change of its JOptionPane, without checking the property name,
 * which ends the modal show call in TextCopyDialog.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;

class DialogCloseListener7 implements PropertyChangeListener
   {

	 final JDialog dialog;
	 final TextCopyDialog owner;
	
	 DialogCloseListener7(TextCopyDialog owner, JDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void propertyChange(PropertyChangeEvent e)
         {
         dialog.setVisible(false);
         }
   }
