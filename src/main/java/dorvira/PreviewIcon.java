/*
 * Icon that paints a color-map swatch of a given logical size, rendering it at device-pixel
 * resolution through its own ImageRenderer.
 */
package dorvira;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class PreviewIcon implements Icon {

    private ColorMap colorMap;
    private boolean reversed;
    private boolean bordered;

    private Dimension size;

    private final ImageRenderer renderer = new ImageRenderer();

    public PreviewIcon(ColorMap colorMap, boolean reversed, Dimension size, boolean bordered) {
        this.size = size;
        this.colorMap = colorMap;
        this.reversed = reversed;
        this.bordered = bordered;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Scales the same way as ColorBarPanel: the image is built at size times the scale factor
        // and drawn under the inverse scale. For example, a 64x16 icon at scale 2 renders a 128x32
        // image.
        final Scale scale = Platform.getScaleFactor(c);
        final Dimension scaledSize = new Dimension((int)(size.width * scale.getScaleX()), (int)(size.height * scale.getScaleY()));

        final Graphics2D g2 = (Graphics2D)g.create();
        g2.translate(x, y);
        g2.scale(1.0 / scale.getScaleX(), 1.0 / scale.getScaleY());

        renderer.paint(g2, scaledSize, colorMap, reversed, bordered);
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        // Reports the logical size, not the scaled one, so layout works in unscaled units.
        return size.width;
    }

    @Override
    public int getIconHeight() {
        return size.height;
    }

    public void setSize(Dimension size) {
        // The new size or map is used at the next paint; these setters do not repaint anything
        // themselves.
        this.size = size;
    }

    public void setColorMap(ColorMap map) {
        this.colorMap = map;
    }
}
