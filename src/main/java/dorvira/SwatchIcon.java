/*
 * Paints a rounded colour swatch icon: a fill, a gray outline and an optional light inner outline.
 * For alpha 0..254 with a fill, it also draws the opacity as a centred percentage in a contrasting
 * text colour. An alpha of -1 turns the label off, and a null fill draws only the outlines.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class SwatchIcon implements Icon
{
   private final int width;
   private final int height;
   private final Color fill;
   private final int alpha;
   private final boolean highlight;

   public SwatchIcon(int width, int height, Color fill)
   {
      this(width, height, fill, -1, false);
   }
   
   public SwatchIcon(int width, int height, Color fill, int alpha, boolean highlight)
   {
      this.width = width;
      this.height = height;
      this.fill = fill;
      this.alpha = alpha;
      this.highlight = highlight;
   }

   @Override
   public void paintIcon(Component c, Graphics g, int x, int y) {
      // Works on a copy of the Graphics, disposed at the end, so the hints and translation do not
      // leak to the caller.
      Graphics2D g2 = (Graphics2D)g.create();
      ImageScaler.applyDesktopHints(g2);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      g2.translate(x, y);
      int padding = 1;
      if (fill != null) {
         g2.setColor(fill);
         g2.fillRoundRect(padding, padding, width - (padding * 2), height - (padding * 2), 4, 4);
      }
      g2.setColor(Color.gray);
      g2.drawRoundRect(padding, padding, width - (padding * 2), height - (padding * 2), 4, 4);
      if (highlight) {
         g2.setColor(Color.lightGray);
         g2.drawRoundRect(padding + 1, padding + 1, width - (padding * 2) - 2, height - (padding * 2) - 2, 4, 4);
      }
      if (alpha >= 0 && alpha < 255 && fill != null) {
         // Alpha 128 shows as 50.
         String alphaValue = "" + (int)Math.round((alpha * 100.0) / 255.0);
         g2.setColor(chooseTextColor(fill));
         // The font size is 11/16 of the height in whole pixels, so height 16 gives 11.
         TextLayout tl = new TextLayout(alphaValue,
                 new Font(c.getFont().getName(), Font.PLAIN, height * 11 / 16),
                 g2.getFontRenderContext());
         Rectangle2D bounds = tl.getBounds();
         // Subtracting the centre of the text bounds centres the glyphs themselves rather than the
         // baseline origin.
         tl.draw(g2, (float)(width / 2.0 -  bounds.getCenterX()), (float)(height / 2.0 - bounds.getCenterY()));
      }
      g2.dispose();
   }
   
   private static Color chooseTextColor(Color fill) {
      // Weighted luminance decides the contrast: pure blue scores 0.114 and gets white, while
      // yellow scores 0.886 and gets dark gray.
      double luminance = 0.299 * (fill.getRed() / 255.0) + 
                         0.587 * (fill.getGreen() / 255.0) + 
                         0.114 * (fill.getBlue() / 255.0);
      return luminance <= 0.5 ? Color.white : new Color(0.15f, 0.15f, 0.15f);
   }

   @Override
   public int getIconWidth() {
      return width;
   }

   @Override
   public int getIconHeight() {
      return height;
   }
}
