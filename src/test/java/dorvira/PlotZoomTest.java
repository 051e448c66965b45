package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** Zoom and best view (job 38): the axes ranges follow the view. */
class PlotZoomTest {

    @Test
    void zoomAboutAPointKeepsItAndBestViewGoesBackToTheData() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        Table table = new Table(2, 3);
        double[][] v = {{2, 4, 6}, {1, 3, 5}};
        for (int c = 0; c < 2; c++)
            for (int r = 0; r < 3; r++)
                table.setValue(c, r, v[c][r]);
        Figure figure = new Figure();
        window.getPlotModel().addChild(figure);
        Axes2 axes = figure.getAxis(0);
        axes.addChild(new CurveItem(new ColumnPair("Data", table.getColumn(0), table.getColumn(1))));
        axes.refreshLimits();
        DrawingCanvas canvas = new DrawingCanvas(window, figure);
        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        canvas.paintPageWithOptions(g, new Dimension(200, 150), true, 1.0);
        g.dispose();
        PlotRenderer view = canvas.getActiveView();
        AxesStyle style = axes.getStyle();

        view.setLimits(0, 0, 10, 10);
        view.zoomAround(4, 6, 2);
        assertEquals(2, style.getDouble("x_min"), 1e-9);
        assertEquals(7, style.getDouble("x_max"), 1e-9);
        assertEquals(3, style.getDouble("y_min"), 1e-9);
        assertEquals(8, style.getDouble("y_max"), 1e-9);

        view.resetLimits();
        DoubleRect best = axes.getAutoLimits();
        assertTrue(best.getMinX() <= 2 && best.getMaxX() >= 6 && best.getMinY() <= 1 && best.getMaxY() >= 5, best.toString());
        assertEquals(best.getMinX(), style.getDouble("x_min"), 1e-9);
        assertEquals(best.getMaxY(), style.getDouble("y_max"), 1e-9);
    }
}
