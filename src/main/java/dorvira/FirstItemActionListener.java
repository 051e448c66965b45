/*
 * Asks the window's controller to select the first color map curve the toolbar reports, and does
 * nothing when that list is empty.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class FirstItemActionListener implements ActionListener {
   final PlotWindow frame;
   final ObjectToolBar panel;
   FirstItemActionListener(ObjectToolBar panel, PlotWindow frame) {
      this.panel = panel;
      this.frame = frame;
   }

   public void actionPerformed(ActionEvent event) {
      List mapList = panel.getColorMapCurves();
      if (!mapList.isEmpty()) {
         frame.getController().openWindowFor((Item) mapList.get(0));
      }
   }

}
