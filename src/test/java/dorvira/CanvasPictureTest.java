package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pasted picture is embedded in the project and placed on the canvas; "Save original image as" writes it back. */
class CanvasPictureTest {

    @TempDir
    Path dir;

    @Test
    void insertedPictureSavesItsOriginal() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        File out = dir.resolve("original.png").toFile();
        SwingUtilities.invokeAndWait(() -> {
            app.getPlotModel().addChild(figure);
            DrawingCanvas canvas = new FigureLayoutPanel(app, figure).getModel();
            try {
                canvas.insertImage(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), null);
                GraphicObject element = (GraphicObject) canvas.document.getChildAt(canvas.document.getChildCount() - 1);
                assertEquals("image", element.getTypeName());
                ImageItem item = app.getPlotModel().getClipboard().get(element.getInt("image_id"));
                assertEquals("png", item.getExtension());
                item.save(out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        BufferedImage saved = ImageIO.read(out);
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }
}
