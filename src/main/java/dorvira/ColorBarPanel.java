/*
 * Panel that paints a horizontal color-map bar through its own ImageRenderer, rendering at
 * device-pixel resolution so the bar stays sharp on scaled displays. setColorMap swaps the map and
 * requests a repaint.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ColorBarPanel extends JPanel {
  
  private ColorMap colorMap = ColorMapRegistry.getInstance().getDefaultPalette();
  
  private boolean reversed = false;
  
  private boolean bordered = true;
  
  private boolean dirty = true;

  private final ImageRenderer renderer = new ImageRenderer();

  /**
   * Default constructor
   */
  public ColorBarPanel() {
    this(true);
  }
  
  public ColorBarPanel(boolean bordered) {
    this.bordered = bordered;
    // Keeps the default preferred width but fixes the preferred height at 20 pixels.
    setPreferredSize(new Dimension(getPreferredSize().width, 20));
  }
  
  public void setColorMap(ColorMap colorMap) {
    this.colorMap = colorMap;
    invalidateImage();
  }
  
  @Override
  public void paintComponent(Graphics g) {
    // The renderer works in device pixels. The size is multiplied by the scale factor, and the
    // graphics is scaled by its inverse so one image pixel lands on one screen pixel. For example,
    // a 200x20 panel at scale 1.5 renders a 300x30 image.
    final Scale scale = Platform.getScaleFactor(this);
    final Dimension scaledSize = new Dimension((int)(getWidth() * scale.getScaleX()), (int)(getHeight() * scale.getScaleY()));

    // Works on a copy so the translate and scale do not leak into the caller's graphics. The copy
    // is disposed after painting.
    final Graphics2D g2 = (Graphics2D)g.create();
    g2.translate(getInsets().left, getInsets().top);
    g2.scale(1.0 / scale.getScaleX(), 1.0 / scale.getScaleY());

    renderer.paint(g2, scaledSize, colorMap, reversed, bordered);
    g2.dispose();
  }

  private void invalidateImage() {
    dirty = true;
    repaint();
  }
}
