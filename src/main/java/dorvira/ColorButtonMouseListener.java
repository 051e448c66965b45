/*
 * Opens the button's shared colour chooser when the button is enabled and the click passes
 * InputChecks.isPlainDoubleClick.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorButtonMouseListener extends MouseAdapter {
   final ColorButton owner;

   ColorButtonMouseListener(ColorButton owner) {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      if (owner.isEnabled() && InputChecks.isPlainDoubleClick(e)) {
         owner.openColorChooser();
      }
   }
}
