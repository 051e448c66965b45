/*
 * Applies one opacity item's alpha to the button, refreshes the icon and notifies listeners, even
 * when the alpha is unchanged.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpacityItemListener implements ActionListener {
   final int alpha;
   final ColorButton owner;

   OpacityItemListener(ColorButton owner, int alpha) {
      this.owner = owner;
      this.alpha = alpha;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.alpha = alpha;
      owner.refreshIcon();
      owner.fireColorChanged();
   }
}
