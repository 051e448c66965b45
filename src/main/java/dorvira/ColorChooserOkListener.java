/*
 * Applies the chooser's result on OK, storing the RGB opaque in mColor. Alpha is replaced only
 * when the chosen colour is not fully opaque, so an opaque choice keeps the existing opacity.
 * Listeners fire even when nothing changed.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChooserOkListener implements ActionListener {
   final ColorButton owner;

   ColorChooserOkListener(ColorButton owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      Color color = ColorButton.sharedColorChooser.getColor();
      if (color != null) {
         owner.mColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);
         if (color.getAlpha() != 255) {
            owner.alpha = color.getAlpha();
         }
         owner.refreshIcon();
         owner.fireColorChanged();
      }
   }
}
