/*
 * Selects the first color map curve through the controller and opens the style tab of what
 * selectItem returns, which must be a ColorMapPropertiesDialog for the cast; an empty list does
 * nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class FirstItemRenderActionListener implements ActionListener {
   final PlotWindow frame;
   final ObjectToolBar panel;
   FirstItemRenderActionListener(ObjectToolBar panel, PlotWindow frame) {
      this.panel = panel;
      this.frame = frame;
   }

   public void actionPerformed(ActionEvent event) {
      List mapList = panel.getColorMapCurves();
      if (!mapList.isEmpty()) {
         ((ColorMapPropertiesDialog) frame.getController().openWindowFor((Item) mapList.get(0))).showStyleTab();
      }
   }

}
