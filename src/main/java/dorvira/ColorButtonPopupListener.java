/*
 * Handles the button's own press by building a new popup menu and showing it directly under the
 * button, with the button as invoker.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class ColorButtonPopupListener implements ActionListener {
   final ColorButton owner;

   ColorButtonPopupListener(ColorButton owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      JPopupMenu popup = owner.createPopupMenu();
      Point lc = owner.getLocationOnScreen();
      popup.setLocation(lc.x, lc.y + owner.getHeight());
      popup.setInvoker(owner);
      popup.setVisible(true);
   }
}
