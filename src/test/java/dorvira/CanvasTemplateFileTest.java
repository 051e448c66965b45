/*
 * Checks that a figure template written to a .mppt file and read back keeps a canvas value, its
 * single axes template and that axes' title. It also checks that the loader refuses a file that
 * holds no canvas. Each test starts the shared application fixture first and writes only into a
 * JUnit temporary folder.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Figure templates (.mppt): canvas and axes styles survive a save and load. */
class CanvasTemplateFileTest {

    /**
     * JUnit creates this folder for each test and deletes it afterwards, so the template files of
     * the two tests never meet.
     */
    @TempDir
    Path dir;

    @Test
    void templateRoundTrip() throws Exception {
        ShellAppFixture.start();
        File file = dir.resolve("Two columns.mppt").toFile();
        FigureTemplate template = new FigureTemplate(file);
        template.getCanvas().putDouble("width", 321.5);
        ((AxesTemplate) template.getAxesTemplates().get(0)).getAxes().putString("title_text", "Signal & noise");

        FigureTemplateWriter.writeFigureTemplate(template, file);
        FigureTemplate read = FigureTemplateLoader.loadFigureTemplate(file);

        assertEquals(321.5, read.getCanvas().getDouble("width"), 1e-9);
        assertEquals(1, read.getAxesTemplates().size());
        // The title holds an ampersand, a character XML must escape, so it only comes back equal
        // if the writer escapes it and the loader reads it back.
        assertEquals("Signal & noise", ((AxesTemplate) read.getAxesTemplates().get(0)).getAxes().getString("title_text"));
    }

    @Test
    void fileWithoutCanvasIsRefused() throws Exception {
        ShellAppFixture.start();
        File file = dir.resolve("broken.mppt").toFile();
        // The file is well-formed XML with only an empty Template root, so the loader meets a
        // readable file that holds no canvas.
        Files.write(file.toPath(), "<?xml version=\"1.0\"?><Template/>".getBytes("UTF-8"));
        assertThrows(Exception.class, () -> FigureTemplateLoader.loadFigureTemplate(file));
    }
}
