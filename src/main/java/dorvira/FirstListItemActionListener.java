/*
 * Selects the first entry of the toolbar's curve style list through the window's controller; with
 * an empty list the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class FirstListItemActionListener implements ActionListener {
   final PlotWindow frame;
   final ObjectToolBar panel;
   FirstListItemActionListener(ObjectToolBar panel, PlotWindow frame) {
      this.panel = panel;
      this.frame = frame;
   }

   public void actionPerformed(ActionEvent event) {
      List lineList = panel.getCurveStyles();
      if (!lineList.isEmpty()) {
         frame.getController().openWindowFor((Item) lineList.get(0));
      }
   }

}
