/*
 * Forwards every action from the chooser's column combo box to ColumnChooser.fireActionPerformed,
 * so combo changes reach the chooser's own listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableChooserRelay implements ActionListener
   {

	final ColumnChooser chooser;
	
	TableChooserRelay(ColumnChooser chooser) {
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
         {
         chooser.fireActionPerformed();
         }
   }
