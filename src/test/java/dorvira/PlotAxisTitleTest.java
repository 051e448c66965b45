/*
 * Checks that setting a bottom title on an already drawn figure makes its next drawing match,
 * pixel for pixel, what a fresh figure with that title draws.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** A typed axis title (job 45) is drawn by a figure that was already drawn with the old title. */
class PlotAxisTitleTest {

    /**
     * Draws the figure onto an image sized to its page, with units truncated to whole pixels. It
     * returns every pixel row by row, so two drawings can be compared with Arrays.equals.
     */
    static int[] draw(DrawingCanvas canvas, Figure figure) {
        PageSettings page = figure.getPage();
        Dimension size = new Dimension((int) page.getWidth(), (int) page.getHeight());
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        RenderOptions options = new RenderOptions();
        options.fitPage = true;
        canvas.paintContent(g, new ViewContext(options, page.getSize(), size,
                new java.awt.Rectangle(size), 1.0, Scale.identity()));
        g.dispose();
        return img.getRGB(0, 0, size.width, size.height, null, 0, size.width);
    }

    @Test
    void typedBottomTitleReplacesTheDrawnOne() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        Figure figure = new Figure();
        DrawingCanvas canvas = new DrawingCanvas(window, figure);
        int[] before = draw(canvas, figure);
        figure.getAxis(0).getStyle().putString("b_title_text", "Time");
        int[] after = draw(canvas, figure);

        // A reference figure that gets the title before its first drawing.
        Figure fresh = new Figure();
        fresh.getAxis(0).getStyle().putString("b_title_text", "Time");
        int[] expected = draw(new DrawingCanvas(window, fresh), fresh);
        // The reference must differ from the untitled drawing, otherwise the final equality would
        // prove nothing.
        assertFalse(Arrays.equals(before, expected), "the title is drawn");
        assertArrayEquals(expected, after);
    }
}
