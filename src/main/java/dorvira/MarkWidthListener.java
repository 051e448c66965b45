/*
 * Turns the marker edge width in the combo into the "mark_width" curve style. Nothing happens
 * while the toolbar's updatingUi flag is set, values outside 0 to 1e5 are ignored, and text that
 * won't parse calls scheduleRefresh instead.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkWidthListener implements ActionListener {
   final ObjectToolBar owner;
   MarkWidthListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!owner.updatingUi) {
         double value;
         try {
            value = TableParser.parseNumber(owner.markerEdgeWidthCombo.getSelectedItem().toString());
            if ((value >= 0.0) && (value <= 1e5)) {
               owner.setCurveStyle("mark_width", Double.toString(value));
            }
         }
         catch (NumberFormatException e) {
            owner.scheduleRefresh();
         }
      }
   }

}
