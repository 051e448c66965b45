package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A Figure drawn from a table's values (jobs 29-31, 33, 44): the curve goes through the points
 * given, inside the axes frame that the set ranges span. An open Figure drawn once asks for no
 * further redraw.
 */
class PlotRenderTest {


    private static int darkness(BufferedImage img, double x, double y) {
        int best = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) {
                int rgb = img.getRGB((int) Math.round(x) + dx, (int) Math.round(y) + dy);
                int grey = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
                best = Math.max(best, 255 - grey);
            }
        return best;
    }

    @Test
    void curveIsDrawnThroughTheTablePointsWithinTheAxesRanges() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        Table table = new Table(2, 11);
        for (int i = 0; i <= 10; i++) {
            table.setValue(0, i, i);
            table.setValue(1, i, 10 - i);
        }
        Figure figure = new Figure();
        Axes2 axes = figure.getAxis(0);
        AxesStyle style = axes.getStyle();
        style.putDouble("x_min", 0);
        style.putDouble("x_max", 10);
        style.putDouble("y_min", 0);
        style.putDouble("y_max", 10);
        axes.addChild(new CurveItem(new ColumnPair("Data", table.getColumn(0), table.getColumn(1))));

        PageSettings page = figure.getPage();
        Dimension size = new Dimension((int) page.getWidth(), (int) page.getHeight());
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        new DrawingCanvas(window, figure).paintPageWithOptions(g, size, true, 1.0);
        g.dispose();

        double sx = size.width / page.getWidth(), sy = size.height / page.getHeight();
        double left = style.getAbsoluteX() * sx, top = style.getAbsoluteY() * sy;
        double w = style.getAbsoluteWidth() * sx, h = style.getAbsoluteHeight() * sy;
        // y = 10 - x runs from the top left to the bottom right corner of the frame
        for (double x : new double[] {1, 5, 9})
            assertTrue(darkness(img, left + w * x / 10, top + h * (1 - (10 - x) / 10)) > 100, "curve at x=" + x);
        // points away from the line and from the grid stay background
        assertTrue(darkness(img, left + w * 0.3, top + h * 0.7) < 30, "off the curve below");
        assertTrue(darkness(img, left + w * 0.7, top + h * 0.3) < 30, "off the curve above");
        // outside the frame nothing of the curve is drawn
        assertTrue(darkness(img, size.width - 3, 3) < 30, "page corner");
    }

    @Test
    void drawingAnOpenFigureQueuesNoFurtherRedraw() throws Exception {
        MainWindow w = ShellAppFixture.start();
        FigureLayoutPanel[] panel = new FigureLayoutPanel[1];
        ShellAppFixture.onEdt(() -> {
            Figure figure = new Figure();
            figure.getAxis(0).getStyle().putBoolean("legend", true);
            w.getPlotModel().addChild(figure);
            panel[0] = new FigureLayoutPanel(w, figure);
        });
        ShellAppFixture.onEdt(() -> { }); // the redraw queued on opening runs
        ShellAppFixture.onEdt(() -> {
            DrawingCanvas canvas = panel[0].getModel();
            canvas.setSize(800, 600);
            Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
            canvas.paintContent(g, canvas.getRenderState());
            g.dispose();
            assertFalse(panel[0].figureView.updateQueued);
        });
    }
}
