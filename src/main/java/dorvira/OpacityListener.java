/*
 * Divides the parsed combo value by 100 for the "opacity" property, so 50 becomes 0.5. Only
 * results above 0 and at most 1 are stored, unparsable text calls scheduleRefresh, and updatingUi
 * skips everything.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpacityListener implements ActionListener {
   final ObjectToolBar owner;
   OpacityListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!owner.updatingUi) {

         // opacity is entered in percent
         double value;
         try {
            value = TableParser.parseNumber(owner.opacityCombo.getSelectedItem().toString()) / 100;
            if ((value > 0) && (value <= 1.0)) {
               owner.setProperty("opacity", Double.toString(value));
            }
         }
         catch (NumberFormatException e) {
            owner.scheduleRefresh();
         }
      }
   }

}
