/*
 * Asks the toolbar to flip images with the "flip_hor" key; only this key differs from the vertical
 * flip listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlipHorizontalListener implements ActionListener {
   final ObjectToolBar owner;
   FlipHorizontalListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.flipImages("flip_hor");
   }

}
