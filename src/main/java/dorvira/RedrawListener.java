/*
 * On each action event, has the toolbar run saveOriginalImages.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawListener implements ActionListener {
   final ObjectToolBar owner;
   RedrawListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.saveOriginalImages();
   }

}
