/*
 * Passes the crop toggle button's selected state straight to the toolbar's setCropping.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionToggleListener implements ActionListener {
   final ObjectToolBar owner;
   SelectionToggleListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.setCropping(owner.cropToggle.isSelected());
   }

}
