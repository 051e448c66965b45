package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Figure popup Send to Back and Bring to Front reorder the selected drawing in its parent; Delete removes it. */
class CanvasArrangeTest {

    @Test
    void sendToBackThenBringToFront() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        GraphicObject rect = GraphicObject.createRect();
        GraphicObject ellipse = GraphicObject.createEllipse();
        SwingUtilities.invokeAndWait(() -> {
            app.getPlotModel().addChild(figure);
            FigureLayoutPanel panel = new FigureLayoutPanel(app, figure);
            DrawingCanvas canvas = panel.getModel();
            new AddComponentsEdit(canvas.document, rect).execute();
            new AddComponentsEdit(canvas.document, ellipse).execute();
            canvas.rebuildEntities();
            for (PlotItem item : (Iterable<PlotItem>) canvas.drawing) {
                if (item.getProperties() == ellipse) {
                    canvas.selectEntity(item);
                }
            }
            int last = canvas.document.getChildCount() - 1;
            assertSame(ellipse, canvas.document.getChildAt(last));
            new SendToBackAction(panel).actionPerformed(null);
            assertSame(ellipse, canvas.document.getChildAt(0));
            new BringToFrontAction(panel).actionPerformed(null);
            assertSame(ellipse, canvas.document.getChildAt(last));
            new DeleteSelectionAction(panel).actionPerformed(null);
            assertFalse(canvas.document.getItems().contains(ellipse));
            assertTrue(canvas.document.getItems().contains(rect));
        });
    }
}
