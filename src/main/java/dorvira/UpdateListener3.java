/*
 * On each action event, calls the toolbar's resetImageProperties and nothing else.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener3 implements ActionListener {
   final ObjectToolBar owner;
   UpdateListener3(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.resetImageProperties();
   }

}
