package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import org.junit.jupiter.api.Test;

/** Copy as Raster Image puts the page on the system clipboard at its raster export size; Copy as Vector Image
 * as a picture of the page's own size. */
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

    @Test
    void vectorCopyFramesThePageSize() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        GraphicsClipboardTransferable copy = new GraphicsClipboardTransferable(new DrawingCanvas(app, figure));
        byte[] emf = ((java.io.InputStream) copy.getTransferData(copy.getTransferDataFlavors()[0])).readAllBytes();
        // a second paste reads the whole picture again
        assertArrayEquals(emf, ((java.io.InputStream) copy.getTransferData(copy.getTransferDataFlavors()[0])).readAllBytes());
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(emf).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // the frame of the header, in hundredths of a millimetre
        assertEquals(figure.getPage().getWidth() * 35.2778, header.getInt(32) - header.getInt(24), 100);
        assertEquals(figure.getPage().getHeight() * 35.2778, header.getInt(36) - header.getInt(28), 100);
    }
}
