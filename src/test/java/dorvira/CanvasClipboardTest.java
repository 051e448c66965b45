package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import org.junit.jupiter.api.Test;

/** Copy as Raster Image puts the page on the system clipboard at its raster export size. */
class CanvasClipboardTest {

    @Test
    void rasterCopyHasPagePixelSize() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        ImageClipboard.copyImage(new DrawingCanvas(app, figure));
        Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
        assertEquals(figure.getPage().getPixelDimension().width, image.getWidth(null));
        assertEquals(figure.getPage().getPixelDimension().height, image.getHeight(null));
    }
}
