/*
 * Writes the spatial interpolation checkbox state to the "image_interpolation" color map style,
 * then refreshes which color map controls are enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageInterpolationListener2 implements ActionListener {
   final ObjectToolBar owner;
   ImageInterpolationListener2(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.setColorMapStyle("image_interpolation", Boolean.toString(owner.spatialInterpolationCheck.isSelected()));
      owner.updateColorMapEnabled();
   }

}
