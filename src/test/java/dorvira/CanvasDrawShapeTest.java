/*
 * Drives the object toolbar's fill checkbox against shapes on a figure canvas. Each test makes a
 * FigureLayoutPanel the toolbar's edit target, gets an ellipse or a rectangle selected (by
 * selectEntity or by a mouse drag) and painted, then clicks fill and checks the shape's own "fill"
 * flag. The click runs in a second invokeAndWait, after the first task's paints have finished.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A drawn ellipse, once selected, reaches the object toolbar on the next paint: fill applies to it,
 * also when it is chosen again after a click on blank space cleared the selection, and so does a
 * rectangle right after it is drawn.
 */
class CanvasDrawShapeTest {

    @Test
    void selectedEllipseTakesFillFromToolbar() throws Exception {
        // One select-and-paint round before fill is clicked.
        fillAfterSelections(1);
    }

    @Test
    void ellipseChosenAgainTakesFillFromToolbar() throws Exception {
        // Two rounds: the second starts with resetInteraction dropping the first selection before
        // the ellipse is chosen again.
        fillAfterSelections(2);
    }

    // a rectangle dragged out with the Draw rectangle tool reaches the toolbar on the next screen paint
    @Test
    void drawnRectangleTakesFillFromToolbar() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        DrawingCanvas[] canvas = new DrawingCanvas[1];
        SwingUtilities.invokeAndWait(() -> {
            app.getPlotModel().addChild(figure);
            FigureLayoutPanel panel = new FigureLayoutPanel(app, figure);
            app.getTreeToolBar().setEditTarget(panel);
            // The panel is packed into a frame so the canvas has a displayable parent before mouse
            // events are dispatched to it.
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(panel);
            frame.pack();
            canvas[0] = panel.getModel();
            canvas[0].setSize(400, 300);
            // Mode and drag state are set before the press; the drag below relies on them.
            canvas[0].setMode(4);
            canvas[0].setDragState(12);
            java.awt.Graphics g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).createGraphics();
            // Press at (50,50), drag through (80,80) to (110,110), release there: a 60 by 60 pixel
            // diagonal drag.
            mouse(canvas[0], MouseEvent.MOUSE_PRESSED, 50);
            mouse(canvas[0], MouseEvent.MOUSE_DRAGGED, 80);
            mouse(canvas[0], MouseEvent.MOUSE_DRAGGED, 110);
            // One paint before the release and one after it; the toolbar picks the new rectangle
            // up on the paint after the release.
            canvas[0].paintComponent(g);
            mouse(canvas[0], MouseEvent.MOUSE_RELEASED, 110);
            canvas[0].paintComponent(g);
        });
        SwingUtilities.invokeAndWait(() -> app.getTreeToolBar().fillCheck.doClick());
        // The drawn rectangle is appended to the canvas document, so it is the last child.
        GraphicObject rect = (GraphicObject) canvas[0].document.getChildAt(canvas[0].document.getChildCount() - 1);
        assertEquals("rect", rect.getTypeName());
        assertTrue(rect.getBoolean("fill"));
    }

    private static void mouse(DrawingCanvas canvas, int id, int at) {
        // Every event carries button 1 and click count 1, with equal x and y, so each point lies
        // on the diagonal.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, at, at, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * times sets how many select-and-paint rounds run before fill is clicked.
     */
    private static void fillAfterSelections(int times) throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        GraphicObject ellipse = GraphicObject.createEllipse();
        FigureLayoutPanel[] panel = new FigureLayoutPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            app.getPlotModel().addChild(figure);
            panel[0] = new FigureLayoutPanel(app, figure);
            app.getTreeToolBar().setEditTarget(panel[0]);
            DrawingCanvas canvas = panel[0].getModel();
            new AddComponentsEdit(canvas.document, ellipse).execute();
            canvas.rebuildEntities();
            for (int n = 0; n < times; n++) {
                canvas.resetInteraction();
                for (PlotItem item : (Iterable<PlotItem>) canvas.drawing) {
                    if (item.getProperties() == ellipse) {
                        canvas.selectEntity(item);
                    }
                }
                // Painting the page after each selection is what lets the selection reach the
                // toolbar.
                canvas.paintPage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB).createGraphics(),
                        new Dimension(200, 150), true);
            }
        });
        // The click runs in its own event-thread task, after every round has finished.
        SwingUtilities.invokeAndWait(() -> app.getTreeToolBar().fillCheck.doClick());
        assertTrue(ellipse.getBoolean("fill"));
    }
}
