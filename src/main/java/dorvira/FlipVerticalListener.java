/*
 * Calls the toolbar's flipImages with the "flip_vert" key, mirroring the horizontal flip listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlipVerticalListener implements ActionListener {
   final ObjectToolBar owner;
   FlipVerticalListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.flipImages("flip_vert");
   }

}
