/*
 * Checks that a parametric curve placed in a Fit Plot can be picked by pixel and edited. The test
 * fills a table, builds the plot, adds the curve and fixes the axis ranges. It then paints once
 * and reads the active view from the canvas. It maps the curve's first point to a pixel, hit-tests
 * that pixel, then moves the point while collecting the curve's change codes.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * A fit curve's anchor points in its Fit Plot (jobs 36, 38): the view finds the point under the mouse, and
 * moving it tells the plot to redraw.
 */
class PlotAnchorTest {

    @Test
    void anchorOfAFunctionCurveIsHitAndMovingItSignalsARedraw() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        // A parametric curve bounded by the rectangle (0, 0, 10, 10), the same span the axes get
        // below.
        ParametricCurve peak = new TextTool().copyWithBounds(new DoubleRect(0, 0, 10, 10));
        Table table = new Table(2, 11);
        for (int i = 0; i <= 10; i++) {
            table.setValue(0, i, i);
            table.setValue(1, i, i);
        }
        FitPlot plot = new FitPlot(window, table.getColumn(0), table.getColumn(1));
        window.getPlotModel().addChild(plot);
        Curve curve = new Curve(peak);
        // The curve is inserted at the index the plot reports for its sum curve, by running an
        // edit object directly.
        new AddComponentsEdit(plot.getPlotLayout(), plot.indexOfSumCurve(), curve).execute();
        AxesStyle style = plot.getAxis(0).getStyle();
        style.putDouble("x_min", 0);
        style.putDouble("x_max", 10);
        style.putDouble("y_min", 0);
        style.putDouble("y_max", 10);
        DrawingCanvas canvas = new DrawingCanvas(window, plot);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The active view is read only after this paint, with the ranges already fixed at 0..10 on
        // both axes.
        canvas.paintPageWithOptions(g, new Dimension(400, 300), true, 1.0);
        g.dispose();
        PlotRenderer view = canvas.getActiveView();

        // Pixel of the first curve point in the view's current viewport; the hit there must give
        // the curve itself as source and 0 as index.
        Point at = view.dataToPixel(view.currentViewport(), peak.getPoints()[0]);
        IndexedPlotItem hit = view.hitTestItem(at);
        assertNotNull(hit, "no anchor under " + at);
        assertSame(peak, hit.getSource());
        assertEquals(0, hit.getIndex());

        List<Integer> codes = new ArrayList<>();
        // The listener is registered before the move, so the move's notifications are recorded.
        curve.addItemListener((item, code) -> codes.add(code));
        DoublePoint moved = new DoublePoint(peak.getPoints()[0].getX() + 1, peak.getPoints()[0].getY());
        peak.setPoint(0, moved);
        assertEquals(moved.getX(), peak.getPoints()[0].getX(), 1e-6);
        // Other codes may arrive too, so the check only requires code 50 to be among them.
        assertTrue(codes.contains(50), "codes " + codes);
    }
}
