/*
 * Copies the selected interpolation type string unchanged into the "image_interpolation_type"
 * color map style, skipped while the toolbar's updatingUi flag is set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageInterpolationTypeListener implements ActionListener {
   final ObjectToolBar owner;
   ImageInterpolationTypeListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!owner.updatingUi) {
         owner.setColorMapStyle("image_interpolation_type", (String) owner.interpolationTypeCombo.getSelectedItem());
      }
   }

}
