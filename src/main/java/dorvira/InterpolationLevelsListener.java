/*
 * Stores the levels spinner value as the "color_interpolation_levels" color map style unless
 * updatingUi is set; the cast requires the spinner value to be an Integer.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class InterpolationLevelsListener implements ChangeListener {
   final ObjectToolBar owner;
   InterpolationLevelsListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void stateChanged(ChangeEvent event) {
      if (!owner.updatingUi) {
         owner.setColorMapStyle("color_interpolation_levels", Integer.toString((Integer) owner.levelsSpinner.getValue()));
      }
   }

}
