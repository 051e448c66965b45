/*
 * Writes the marker fill checkbox state as "true" or "false" to the "mark_fill" curve style; it
 * does not check updatingUi.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkFillListener implements ActionListener {
   final ObjectToolBar owner;
   MarkFillListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.setCurveStyle("mark_fill", Boolean.toString(owner.markerFillCheck.isSelected()));
   }

}
