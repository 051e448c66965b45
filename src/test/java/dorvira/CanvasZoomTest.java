/*
 * Checks the plot popup's scale zoom actions on a new figure's first axes: zoom in on both axes,
 * zoom only x out, then one undo. The listeners run directly on the event thread, and the test
 * reads the new ranges back from the axes style values.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Scale zoom from the plot popup: zoom in about zero, zoom x out again, undo one click. */
class CanvasZoomTest {

    @Test
    void scaleZoomInThenXZoomOut() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        SwingUtilities.invokeAndWait(() -> app.getPlotModel().addChild(figure));
        AxesStyle axes = figure.getAxis(0).getStyle();
        Controller[] view = new Controller[1];
        SwingUtilities.invokeAndWait(() -> {
            view[0] = new Controller(app, figure, true);
            axes.putDouble("x_min", 0.0);
            axes.putDouble("x_max", 10.0);
            axes.putDouble("y_min", 0.0);
            axes.putDouble("y_max", 4.0);
            view[0].getCanvas().refreshViews();
            new ScaleZoomInListener(view[0]).actionPerformed(null);
        });
        // With x_min at zero, zooming in divides the range by the square root of two, so 10
        // becomes about 7.071 and y_max 4 becomes about 2.828, while x_min stays 0.
        assertEquals(10.0 / Math.sqrt(2.0), axes.getDouble("x_max"), 1e-9);
        assertEquals(4.0 / Math.sqrt(2.0), axes.getDouble("y_max"), 1e-9);
        assertEquals(0.0, axes.getDouble("x_min"), 1e-12);

        // Zooming x out multiplies only the x range by the square root of two again, so x_max
        // returns to 10 and y keeps its zoomed value.
        SwingUtilities.invokeAndWait(() -> new XScaleZoomOutListener(view[0]).actionPerformed(null));
        assertEquals(10.0, axes.getDouble("x_max"), 1e-9);
        assertEquals(4.0 / Math.sqrt(2.0), axes.getDouble("y_max"), 1e-9);

        // each click is its own undo step
        SwingUtilities.invokeAndWait(() -> app.getSettings().undo());
        assertEquals(10.0 / Math.sqrt(2.0), axes.getDouble("x_max"), 1e-9);
    }
}
