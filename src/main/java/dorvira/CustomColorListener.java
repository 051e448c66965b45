/*
 * Opens the shared colour chooser from the popup's custom colour item.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomColorListener implements ActionListener {
   final ColorButton owner;

   CustomColorListener(ColorButton owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.openColorChooser();
   }
}
