/*
 * Exercises image export through ImageExporter and ExportDialog using a default Figure on a
 * DrawingCanvas. PNG and SVG files are written to a JUnit temporary folder and read back, and the
 * dialog test checks the order of the offered formats and the PNG filter's extension match.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Image export: a figure page written as PNG (page pixel size) and SVG; formats the export dialog offers. */
class CanvasExportTest {

    /**
     * JUnit fills this with a fresh temporary directory for each test.
     */
    @TempDir
    Path dir;

    @Test
    void exportFigureToPngAndSvg() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        DrawingCanvas canvas = new DrawingCanvas(app, figure);

        File png = dir.resolve("figure.png").toFile();
        // writeImage reports success by returning true; the first argument is null here.
        assertTrue(ImageExporter.writeImage(null, canvas, "png", png));
        BufferedImage image = ImageIO.read(png);
        // The PNG's size must equal the page's pixel dimension exactly.
        assertEquals(figure.getPage().getPixelDimension(), new Dimension(image.getWidth(), image.getHeight()));

        File svg = dir.resolve("figure.svg").toFile();
        assertTrue(ImageExporter.writeImage(null, canvas, "svg", svg));
        // Only checks that the file text holds an svg tag, not what it draws.
        assertTrue(new String(Files.readAllBytes(svg.toPath()), "UTF-8").contains("<svg"));
    }

    @Test
    void exportedPageHoldsTheAxisTitles() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        File first = dir.resolve("first.png").toFile();
        assertTrue(ImageExporter.writeImage(null, new DrawingCanvas(app, figure), "png", first));
        // Changing the title text between two exports must change the PNG bytes, which shows the
        // title is drawn into the export; each export gets a new canvas.
        figure.getAxis(0).getStyle().putString("b_title_text", "Time");
        File second = dir.resolve("second.png").toFile();
        assertTrue(ImageExporter.writeImage(null, new DrawingCanvas(app, figure), "png", second));
        assertFalse(Arrays.equals(Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath())));
    }

    @Test
    void licensedExportOffersVectorFormats() throws Exception {
        ShellAppFixture.start();
        ExportDialog dialog = new ExportDialog(null, "figure", true, "Export Image");
        List<String> offered = new ArrayList<String>();
        for (FileFilter f : dialog.fileChooser.getChoosableFileFilters()) {
            offered.add(((ExportFormat) f).getExtension());
        }
        dialog.dispose();
        // The order is checked too: vector formats first, then raster ones.
        assertEquals(List.of("svg", "pdf", "png", "bmp", "gif"), offered);
        // The PNG filter matches the extension regardless of case and refuses other extensions.
        assertTrue(((ExportFormat) ImageExporter.exportFormats.get("png")).accept(new File("a.PNG")));
        assertFalse(((ExportFormat) ImageExporter.exportFormats.get("png")).accept(new File("a.gif")));
    }
}
