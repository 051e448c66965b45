/*
 * Applies one preset colour from the popup through updateColor, which ignores a colour equal to
 * the current one.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwatchColorListener implements ActionListener {
   final Color color;
   final ColorButton owner;

   SwatchColorListener(ColorButton owner, Color color) {
      this.owner = owner;
      this.color = color;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.updateColor(color);
   }
}
