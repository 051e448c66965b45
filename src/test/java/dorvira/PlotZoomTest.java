/*
 * Drives zoom and best view in three places: a plain Figure, a fit plot panel and a quick plot
 * dialog. Each test reads the resulting view back from the axes style keys x_min, x_max, y_min and
 * y_max. The first test paints the canvas once into an offscreen image before it takes the
 * canvas's active view. The second test also hovers a data point and reads the status line from
 * MainWindow's private messageField by reflection. The last two run their work on the event thread
 * through ShellAppFixture.onEdt.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** Zoom and best view (job 38): the axes ranges follow the view; the status line names the point under the mouse. */
class PlotZoomTest {

    @Test
    void zoomAboutAPointKeepsItAndBestViewGoesBackToTheData() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        Table table = new Table(2, 3);
        // Row 0 holds the x values 2, 4, 6 and row 1 the y values 1, 3, 5; the loop writes v[c][r]
        // into column c, row r.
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
        // Paints a 200 by 150 page at scale 1.0 into the image; the graphics context is disposed
        // right after.
        canvas.paintPageWithOptions(g, new Dimension(200, 150), true, 1.0);
        g.dispose();
        PlotRenderer view = canvas.getActiveView();
        AxesStyle style = axes.getStyle();

        view.setLimits(0, 0, 10, 10);
        // Zooming 0..10 by a factor of 2 about (4, 6) gives a span of 5 and keeps the point at the
        // same fraction of the view. For x: 4 - 0.4*5 = 2 and 2 + 5 = 7. For y: 6 - 0.6*5 = 3 and
        // 3 + 5 = 8.
        view.zoomAround(4, 6, 2);
        assertEquals(2, style.getDouble("x_min"), 1e-9);
        assertEquals(7, style.getDouble("x_max"), 1e-9);
        assertEquals(3, style.getDouble("y_min"), 1e-9);
        assertEquals(8, style.getDouble("y_max"), 1e-9);

        view.resetLimits();
        DoubleRect best = axes.getAutoLimits();
        // The auto limits must cover all the data, x 2..6 and y 1..5; the rectangle's text is the
        // failure message.
        assertTrue(best.getMinX() <= 2 && best.getMaxX() >= 6 && best.getMinY() <= 1 && best.getMaxY() >= 5, best.toString());
        // After resetLimits the style holds exactly the auto limits.
        assertEquals(best.getMinX(), style.getDouble("x_min"), 1e-9);
        assertEquals(best.getMaxY(), style.getDouble("y_max"), 1e-9);
    }

    @Test
    void fitPlotPopupBestViewAndStatusLineOverAPoint() throws Exception {
        MainWindow window = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            // Six rows with x = 1..6 and y = x squared; the name T appears in the status line
            // checked below.
            Table table = new Table(2, 6);
            for (int r = 0; r < 6; r++) {
                table.setValue(0, r, r + 1);
                table.setValue(1, r, (r + 1) * (r + 1));
            }
            table.setName("T");
            window.getPlotModel().addChild(table);
            FitPlot plot = new FitPlot(window, table.getColumn(0), table.getColumn(1));
            window.getPlotModel().addChild(plot);
            window.getController().openItem(plot);
            FitPlotPanel panel = (FitPlotPanel) window.getController().findFrameFor(plot);
            AxesStyle style = plot.getAxis(0).getStyle();
            // Limits of 100..200 lie far from the data, so the y_max assertion can only pass if
            // the best-view action restores it.
            panel.plotPanel.getCanvas().getActiveView().setLimits(100, 100, 200, 200);
            // Invoked directly with a null event; the assertion that follows shows it sets y_max
            // back to the auto limit.
            new JournalActionListener(panel).actionPerformed(null);
            assertEquals(plot.getAxis(0).getAutoLimits().getMaxY(), style.getDouble("y_max"), 1e-9);

            DrawingCanvas canvas = panel.plotPanel.getCanvas();
            // Hovering row index 2 of the data curve, which is x = 3, y = 9; the status line shows
            // it as "[3] = (3; 9)", one above the row index.
            canvas.hover = new HoverHit(null, plot.getDataCurve(), 2, 0);
            // A synthetic mouse-moved event at (1, 1) makes the listener report the current hover.
            new PlotInfoMouseMotionListener(panel.plotPanel).mouseMoved(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
            try {
                java.lang.reflect.Field f = MainWindow.class.getDeclaredField("messageField");
                f.setAccessible(true);
                String status = ((javax.swing.JTextField) f.get(window)).getText();
                assertTrue(status.contains("T [") && status.contains("[3] = (3; 9)"), status);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void quickPlotBestViewAndZoomChangeTheView() throws Exception {
        MainWindow window = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            // Five rows with x = 1..5 and y up to 25.
            Table table = new Table(2, 5);
            for (int r = 0; r < 5; r++) {
                table.setValue(0, r, r + 1);
                table.setValue(1, r, (r + 1) * (r + 1));
            }
            GraphWorkspace sheet = new GraphWorkspace(window, table);
            // Selecting the whole y column is what the quick plot dialog takes its data from.
            sheet.selectWholeColumn(1);
            QuickPlotDialog dialog = new QuickPlotDialog(window);
            dialog.setTable(sheet);
            AxesStyle style = dialog.getPlotPanel().getCanvas().getDocument().getAxis(0).getStyle();
            dialog.getPlotPanel().getCanvas().getActiveView().setLimits(100, 100, 200, 200);
            dialog.getPlotPanel().bestView();
            // The data reaches only 25, so a y_max below 100 proves bestView left the 100..200
            // limits.
            assertTrue(style.getDouble("y_max") < 100, "y_max " + style.getDouble("y_max"));
            double span = style.getDouble("x_max") - style.getDouble("x_min");
            // The x span is measured just before the zoom, so a smaller span afterwards proves
            // zoomXIn narrowed it.
            dialog.getPlotPanel().zoomXIn();
            assertTrue(style.getDouble("x_max") - style.getDouble("x_min") < span);
            dialog.dispose();
        });
    }
}
