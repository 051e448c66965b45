/*
 * Forwards a button press to the dialog's addSelected, which copies the tree selection into the
 * parameter group.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddSelectedListener implements ActionListener {
   final ProjectFrame owner;
   AddSelectedListener(ProjectFrame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.addSelected();
   }

}
