/*
 * Checks the project's picture store behind canvas images. insertImage adds an "image"
 * GraphicObject whose "image_id" keys an ImageItem in the plot model's Clipboard2, and saving that
 * item writes the stored picture to a file. Adding a file that holds no image must throw
 * IOException and leave the store's id count as it was.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A pasted picture is embedded in the project and placed on the canvas; "Save original image as" writes it back.
 * A file that is no image is refused and not stored.
 */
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
                // A 30 by 20 RGB image; the second argument is null here.
                canvas.insertImage(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), null);
                // The inserted element is the last child of the canvas document.
                GraphicObject element = (GraphicObject) canvas.document.getChildAt(canvas.document.getChildCount() - 1);
                assertEquals("image", element.getTypeName());
                ImageItem item = app.getPlotModel().getClipboard().get(element.getInt("image_id"));
                // An image inserted from memory is stored as PNG.
                assertEquals("png", item.getExtension());
                item.save(out);
            } catch (Exception e) {
                // Checked exceptions from insertImage and save are wrapped so they can leave the
                // Runnable passed to invokeAndWait.
                throw new AssertionError(e);
            }
        });
        BufferedImage saved = ImageIO.read(out);
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }

    @Test
    void fileThatIsNoImageIsRefused() throws Exception {
        MainWindow app = ShellAppFixture.start();
        File text = dir.resolve("x.png").toFile();
        // A .png name over text content, so the refusal must come from reading the content, not
        // from the extension.
        Files.writeString(text.toPath(), "no picture here");
        Clipboard2 store = app.getPlotModel().getClipboard();
        int before = store.getIds().size();
        assertThrows(IOException.class, () -> store.addImage(text));
        assertEquals(before, store.getIds().size());
    }
}
