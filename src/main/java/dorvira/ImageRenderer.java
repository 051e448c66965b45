/*
 * Draws a color map as a left-to-right gradient into one cached image, then draws that image onto
 * the target. ColorBarPanel and PreviewIcon each own an instance. paint reuses the image while the
 * size is unchanged, refills the whole fill area on every call, and adds a one-pixel border when
 * asked.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class ImageRenderer {

    private BufferedImage cachedImage = null;

    public void paint(Graphics2D g2, Dimension size, ColorMap colorMap, boolean reversed, boolean bordered) {
        final BufferedImage image = getCachedImage(size);

        // A border leaves a one-pixel ring around the fill. A 100x20 image is filled in the 98x18
        // area at (1,1), then the ring is drawn in the border color.
        final int b = bordered ? 1 : 0;
        fillRaster(image, colorMap, reversed, new Rectangle(b, b, size.width - 2 * b, size.height - 2 * b));
        if (bordered) {
            final Graphics g = image.getGraphics();
            g.setColor(BorderColors.getBorderColor());
            g.drawRect(0, 0, size.width - 1, size.height - 1);
            g.dispose();
        }

        g2.drawImage(image, 0, 0, null);
    }

    private BufferedImage getCachedImage(Dimension size) {
        // A new image is created only when the size changes, and the old one is flushed first. A
        // zero width or height makes the BufferedImage constructor throw.
        if (cachedImage == null || cachedImage.getWidth() != size.width || cachedImage.getHeight() != size.height) {
            if (cachedImage != null) {
                cachedImage.flush();
            }
            cachedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_4BYTE_ABGR);
        }
        return cachedImage;
    }

    public static void fillRaster(BufferedImage image, ColorMap colorMap, boolean reversed, Rectangle r) {
        final WritableRaster raster = image.getRaster();

        final double[] rgb = new double[4];
        for (int y = 0; y < r.height; ++y) {
            for (int x = 0; x < r.width; ++x) {
                // i runs from 0 toward 1 but never reaches it, since x is always below the width.
                double i = (double)x / r.width;
                if (reversed) {
                    // This branch picks a discrete point index instead of sampling smoothly:
                    // floor(pointCount * i), capped at pointCount - 1. With 4 points and width
                    // 100, x=30 gives i=0.3 and index 1.
                    colorMap.fillColor(Math.min(colorMap.getPointCount() - 1, (int)Math.floor(colorMap.getPointCount() * i)), rgb);
                } else {
                    if (i < 0) {
                        i = 0;
                    }
                    if (i > 1) {
                        i = 1;
                    }
                    colorMap.sampleColor(i, rgb);
                }
                // Components in 0..1 are scaled to 0..255 and rounded half up, so 0.5 becomes 128.
                // The fourth sample is always 255.
                raster.setSample(x + r.x, y + r.y, 0, (int)(rgb[0] * 255 + 0.5));
                raster.setSample(x + r.x, y + r.y, 1, (int)(rgb[1] * 255 + 0.5));
                raster.setSample(x + r.x, y + r.y, 2, (int)(rgb[2] * 255 + 0.5));
                raster.setSample(x + r.x, y + r.y, 3, 255);
            }
        }
    }
}
