/*
 * Round-trips palettes through .mppc files: FigureTemplateWriter writes them and
 * FigureTemplateLoader reads them back, while a figure template written under the same extension
 * must make loadPalette fail.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Palette presets (.mppc): a saved palette reads back with the same stops and takes the file name. */
class CanvasPaletteFileTest {

    @TempDir
    Path dir;

    @Test
    void paletteFileRoundTrip() throws Exception {
        ShellAppFixture.start();
        // Three stops at 0, 0.4 and 1, each colour given as four components; the name "Mine" is
        // not what reading returns.
        ColorMap palette = new ColorMap(new double[] {0.0, 0.4, 1.0},
                new double[][] {{0, 0, 1, 1}, {0, 1, 0, 0.5}, {1, 0, 0, 1}}, "Mine");
        File file = dir.resolve("Blue Green Red.mppc").toFile();

        FigureTemplateWriter.writePalette(palette, file);
        ColorMap read = FigureTemplateLoader.loadPalette(file);

        assertEquals(3, read.getPointCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(palette.getPosition(i), read.getPosition(i), 1e-12);
            assertArrayEquals(palette.getColor(i).toArray(), read.getColor(i).toArray(), 1e-12);
        }
        // The loaded name comes from the file name without its .mppc extension.
        assertEquals("Blue Green Red", read.getName());
        assertTrue(palette.sameAs(read));
        // The filter goes by extension: .mppt is refused, .mppc accepted.
        assertFalse(new MppcFileFilter(null).accept(dir.resolve("x.mppt").toFile()));
        assertTrue(new MppcFileFilter(null).accept(file));
    }

    @Test
    void templateFileIsNotAPalette() throws Exception {
        ShellAppFixture.start();
        File file = dir.resolve("figure.mppc").toFile();
        FigureTemplateWriter.writeFigureTemplate(new FigureTemplate(file), file);
        // Any exception type passes; only that loading fails is checked.
        assertThrows(Exception.class, () -> FigureTemplateLoader.loadPalette(file));
    }
}
