/*
 * Draws a figure once with the legend on and once with it off, counting dark pixels in the top
 * right corner of the axes where the "Measured" entry would go.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** Legend (job 46): switched on, the axes show an entry for the curve; switched off, none. */
class PlotLegendTest {

    /**
     * Builds a three-point figure with the given legend flag and adds it to the model on the event
     * thread. It paints the page and counts pixels with blue under 128. The counted area runs from
     * 60% to 97% of the axes width and from 2% to 15% of its height.
     */
    private static int inkInLegendCorner(PlotWindow window, boolean legend) throws Exception {
        Table table = new Table(2, 3);
        // Points (0, 0) to (2, 2) keep the curve in the lower left of the 0..10 ranges, away from
        // the sampled corner.
        for (int r = 0; r < 3; r++) {
            table.setValue(0, r, r);
            table.setValue(1, r, r);
        }
        Figure figure = new Figure();
        Axes2 axes = figure.getAxis(0);
        AxesStyle style = axes.getStyle();
        style.putDouble("x_min", 0);
        style.putDouble("x_max", 10);
        style.putDouble("y_min", 0);
        style.putDouble("y_max", 10);
        style.putBoolean("legend", legend);
        CurveItem curve = new CurveItem(new ColumnPair("Data", table.getColumn(0), table.getColumn(1)));
        curve.setLabel("Measured");
        axes.addChild(curve);
        SwingUtilities.invokeAndWait(() -> window.getPlotModel().addChild(figure));
        PageSettings page = figure.getPage();
        Dimension size = new Dimension((int) page.getWidth(), (int) page.getHeight());
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // a screen pass lays out labels and legend
        new DrawingCanvas(window, figure).paintContent(g,
                new ViewContext(new RenderOptions(), page.getSize(), size, new Rectangle(size), 1.0, Scale.identity()));
        g.dispose();
        // Page units serve directly as pixels, since the image is the page size truncated.
        int left = (int) (style.getAbsoluteX() + style.getAbsoluteWidth() * 0.6), right = (int) (style.getAbsoluteX() + style.getAbsoluteWidth() * 0.97);
        int top = (int) (style.getAbsoluteY() + style.getAbsoluteHeight() * 0.02), bottom = (int) (style.getAbsoluteY() + style.getAbsoluteHeight() * 0.15);
        int ink = 0;
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if ((img.getRGB(x, y) & 0xff) < 128)
                    ink++;
        return ink;
    }

    @Test
    void legendShowsAnEntryForTheCurveOnlyWhenSwitchedOn() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        // More than 20 dark pixels with the legend, none without it.
        assertTrue(inkInLegendCorner(window, true) > 20);
        assertEquals(0, inkInLegendCorner(window, false));
    }
}
