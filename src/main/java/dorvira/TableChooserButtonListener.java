/*
 * Opens the chooser's table selection dialog whenever the browse button is pressed, by calling
 * ColumnChooser.openDialog.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableChooserButtonListener implements ActionListener
   {

	final ColumnChooser chooser;
	
	TableChooserButtonListener(ColumnChooser chooser) {
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
         {
         chooser.openDialog();
         }
   }
