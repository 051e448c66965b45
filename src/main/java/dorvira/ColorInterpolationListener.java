/*
 * Maps the interpolation combo index to the "color_interpolation" color map style: 0 gives "off",
 * 1 gives "smooth", any other index gives "discrete_levels". It then has the toolbar update which
 * color map controls are enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorInterpolationListener implements ActionListener {
   final ObjectToolBar owner;
   ColorInterpolationListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!owner.updatingUi) {
         owner.setColorMapStyle("color_interpolation",
               owner.interpolationCombo.getSelectedIndex() == 0 ? "off"
               : owner.interpolationCombo.getSelectedIndex() == 1 ? "smooth" : "discrete_levels");
         owner.updateColorMapEnabled();
      }
   }

}
