/*
 * Builds a Fit Plot from two columns holding a straight line and checks its y column and automatic
 * limits. It then fixes the ranges to the data and paints the page. Finally it samples pixels for
 * the line at the frame centre and for background above it.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** A Fit Plot made from two columns (job 29): its data curve shows the columns' points. */
class PlotFitPlotTest {

    @Test
    void fitPlotDrawsTheDataCurveOfTheColumnsInItsAutoRange() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        Table table = new Table(2, 11);
        // y = 20 + 2x for x 0..10, so y spans 20..40 and passes through (5, 30).
        for (int i = 0; i <= 10; i++) {
            table.setValue(0, i, i);
            table.setValue(1, i, 20 + 2 * i);
        }
        FitPlot plot = new FitPlot(window, table.getColumn(0), table.getColumn(1));
        window.getPlotModel().addChild(plot);
        Axes2 axes = plot.getPlotLayout();
        assertSame(plot.getDataSpec().getYColumn(), table.getColumn(1));
        DoubleRect auto = axes.getAutoLimits();
        // The auto limits must enclose 0..10 by 20..40.
        assertTrue(auto.getMinX() <= 0 && auto.getMaxX() >= 10 && auto.getMinY() <= 20 && auto.getMaxY() >= 40, auto.toString());

        AxesStyle style = axes.getStyle();
        style.putDouble("x_min", 0);
        style.putDouble("x_max", 10);
        style.putDouble("y_min", 20);
        style.putDouble("y_max", 40);
        PageSettings page = plot.getPage();
        Dimension size = new Dimension((int) page.getWidth(), (int) page.getHeight());
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        new DrawingCanvas(window, plot).paintPageWithOptions(g, size, true, 1.0);
        g.dispose();
        double sx = size.width / page.getWidth(), sy = size.height / page.getHeight();
        double left = style.getAbsoluteX() * sx, top = style.getAbsoluteY() * sy;
        double w = style.getAbsoluteWidth() * sx, h = style.getAbsoluteHeight() * sy;
        int onCurve = 0;
        // Scans a 5 by 5 block round the centre and keeps the greatest darkness, 255 minus the
        // channel average, so a line a pixel or two off still counts.
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++) {
                int rgb = img.getRGB((int) (left + w / 2) + dx, (int) (top + h / 2) + dy);
                onCurve = Math.max(onCurve, 255 - ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3);
            }
        assertTrue(onCurve > 100, "data curve through (5, 30)");
        // above the curve only the light shading of the fit interval shows
        int off = img.getRGB((int) (left + w * 0.3), (int) (top + h * 0.3));
        assertTrue(((off >> 16 & 255) + (off >> 8 & 255) + (off & 255)) / 3 > 150, "above the curve");
    }
}
