/*
 * Renders a canvas page into an in-memory RGB image and offers it to the system clipboard in one
 * image flavour. copyImage builds the image and puts a new instance on the clipboard. The
 * Transferable methods then return that image only for imageFlavor and throw for any other
 * flavour.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/*
 * Copies the page of a canvas to the system clipboard as a raster image of the page's pixel size.
 */
public class ImageClipboard implements Transferable {

    private final Image image;

    private ImageClipboard(Image image) {
        this.image = image;
    }

    public static void copyImage(DrawingCanvas canvas) {
        Dimension size = canvas.getPage().getPixelDimension();
        // Each side is at least one pixel, since BufferedImage rejects sizes of zero or less; a 0
        // x 300 page gives a 1 x 300 image.
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The white fill gives a white background to any area the page leaves unpainted.
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        canvas.paintPage(g, size, true);
        g.dispose();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageClipboard(image), null);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return image;
    }
}
