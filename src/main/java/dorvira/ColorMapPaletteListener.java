/*
 * Applies the palette chosen in the combo to the toolbar's color map curves, and does nothing
 * while updatingUi is set, with no curves, or with no palette. A single curve gets one
 * PaletteSwap, where a palette the registry contains is copied and any other is used as it is.
 * Several curves are changed together in one CompoundEdit, each receiving its own copy. Curves
 * whose palette already equals the selection are left out, and an empty edit is not executed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

class ColorMapPaletteListener implements ActionListener {
   final ObjectToolBar owner;
   ColorMapPaletteListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      List mapList = owner.getColorMapCurves();
      ColorMap selectedPalette = owner.paletteCombo.resolveSelection();
      if (owner.updatingUi || mapList.isEmpty() || (selectedPalette == null)) {
         return;
      }
      if (mapList.size() == 1) {
         if (!((ColorMapCurve) mapList.get(0)).getPalette().equals(selectedPalette)) {
            new PaletteSwap((ColorMapCurve) mapList.get(0),
                  ColorMapRegistry.getInstance().containsPalette(selectedPalette)
                  ? selectedPalette.copy() : selectedPalette).execute();
         }
      } else {
         CompoundEdit compoundEdit = new CompoundEdit("Setting Color Map Palette");
         for (Iterator iter = mapList.iterator(); iter.hasNext();) {
            ColorMapCurve mapCurve = (ColorMapCurve) iter.next();
            if (!mapCurve.getPalette().equals(selectedPalette)) {
               compoundEdit.add(new PaletteSwap(mapCurve, selectedPalette.copy()));
            }
         }
         if (!compoundEdit.isEmpty()) {
            compoundEdit.execute();
         }
      }
   }

}
