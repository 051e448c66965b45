/*
 * Drives a Figure canvas with synthetic mouse events. open attaches the figure if needed, builds
 * an 800 by 600 canvas and lays it out; layout paints into an off-screen image, which gives titles
 * and legend their positions. drag presses at an item's reference point, moves in two steps with
 * Control held and releases; find picks entities by class, AxesElement parent and text. One test
 * checks dragged items keep their offset after the next layout, the other that a click inside
 * another axes selects it.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Mouse on a Figure's canvas: a dragged axis title and legend box stay where they are dropped
 * (job 46) after the next layout, and a click on another axes makes it the Figure's selected axes.
 */
class CanvasMoveTest {

    /**
     * Adds the figure only when it has no parent, so a figure already added to the plot model is
     * not added twice.
     */
    private static DrawingCanvas open(MainWindow w, Figure figure) {
        if (figure.parentItem() == null)
            w.getPlotModel().addChild(figure);
        DrawingCanvas canvas = new FigureLayoutPanel(w, figure).getModel();
        canvas.setSize(800, 600);
        layout(canvas);
        return canvas;
    }

    // a screen pass lays out titles and legend
    private static void layout(DrawingCanvas canvas) {
        Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
        canvas.paintContent(g, canvas.getRenderState());
        g.dispose();
    }

    private static Point centre(DrawingCanvas canvas, PlotItem item) {
        // Bounds of the shape as transformed by the current render state, in the same pixel space
        // the mouse events use.
        Rectangle2D r = item.getTransformedShape(canvas.getRenderState()).getBounds2D();
        if (item instanceof ShapeDrawing) // the legend box's own margin, off its entries
            return new Point((int) r.getX() + 2, (int) r.getY() + 2);
        return new Point((int) r.getCenterX(), (int) r.getCenterY());
    }

    private static void mouse(DrawingCanvas canvas, int id, Point p, int dx, int dy) {
        // Control held while dragging turns snapping off
        int mods = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK
                : id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK : 0;
        // Sent through dispatchEvent so the canvas's own mouse listeners handle the events; press
        // carries button 1, drag adds Control, release carries no modifiers.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, mods,
                p.x + dx, p.y + dy, 1, false, MouseEvent.BUTTON1));
    }

    private static void drag(DrawingCanvas canvas, PlotItem item, int dx, int dy) {
        Point p = centre(canvas, item);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, p, 0, 0);
        // The halfway step gives the drag an intermediate point: with dx 40 and dy -30 it is (20,
        // -15).
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, p, dx / 2, dy / 2);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, p, dx, dy);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, p, dx, dy);
    }

    private static PlotItem find(DrawingCanvas canvas, Class type, String text) {
        // Returns the first match in drawing order; a null text matches any text, and null comes
        // back when nothing matches.
        for (Object o : canvas.drawing) {
            PlotItem item = (PlotItem) o;
            if (type.isInstance(item) && item.getParent() instanceof AxesElement
                    && (text == null || text.equals(item.getProperties().getString("text"))))
                return item;
        }
        return null;
    }

    @Test
    void draggedTitleAndLegendStayAfterLayout() throws Exception {
        ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Table table = new Table(2, 3);
            for (int r = 0; r < 3; r++) {
                table.setValue(0, r, r);
                table.setValue(1, r, r);
            }
            Figure figure = new Figure();
            figure.getAxis(0).getStyle().putBoolean("legend", true);
            figure.getAxis(0).getStyle().putString("b_title_text", "Time");
            CurveItem curve = new CurveItem(new ColumnPair("B", table.getColumn(0), table.getColumn(1)));
            curve.setLabel("Measured");
            figure.getAxis(0).addChild(curve);
            DrawingCanvas canvas = open(w, figure);

            // the legend's text label (child 0) stands for the box and drags it along; each drag
            // starts from where the last one left the box
            PlotItem box = find(canvas, ShapeDrawing.class, null);
            // Title, legend box, then the box's first child are dragged in turn, each by (40,
            // -30).
            for (PlotItem item : new PlotItem[] { find(canvas, TextLabel.class, "Time"), box, box.getChild(0) }) {
                Point before = centre(canvas, item);
                drag(canvas, item, 40, -30);
                layout(canvas);
                Point after = centre(canvas, item);
                // Two pixels of slack for integer rounding of the reference points; the class name
                // labels a failure.
                assertEquals(40, after.x - before.x, 2, item.getClass().getSimpleName());
                assertEquals(-30, after.y - before.y, 2, item.getClass().getSimpleName());
            }
            // the popup's Restore Auto Positioning puts the title back
            PlotItem title = find(canvas, TextLabel.class, "Time");
            title.createRestorePositionProperty().execute();
            assertFalse(figure.getAxis(0).getStyle().getBoolean("b_title_manual_pos"));
        });
    }

    @Test
    void clickedAxesBecomesTheSelectedAxes() throws Exception {
        ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            w.getPlotModel().addChild(figure);
            // The added second axes becomes the selected one, index 1, as checked after opening.
            FigureLayoutPanel.addAxes(figure);
            AxesStyle second = figure.getAxis(1).getStyle();
            // Moving the second axes right by 60% of its width leaves the left part of the first
            // axes clear of it.
            second.putDouble("posx", second.getDouble("posx") + second.getDouble("width") * 0.6);
            DrawingCanvas canvas = open(w, figure);
            assertEquals(1, figure.getSelectedIndex());

            // inside the first axes, left of the second
            PlotItem first = canvas.getActiveView().getEventSource();
            for (Object o : canvas.drawing)
                if (o instanceof AxesElement && ((AxesElement) o).getAxes() == figure.getAxis(0).getStyle())
                    first = (PlotItem) o;
            Rectangle2D r = first.getTransformedShape(canvas.getRenderState()).getBounds2D();
            // 20% in from the first axes' left edge at its vertical centre, left of the moved
            // second axes.
            Point p = new Point((int) (r.getX() + r.getWidth() * 0.2), (int) r.getCenterY());
            mouse(canvas, MouseEvent.MOUSE_PRESSED, p, 0, 0);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, p, 0, 0);
            assertEquals(0, figure.getSelectedIndex());
            assertSame(figure.getAxis(0), canvas.getActiveView().getDocument());
        });
    }
}
