package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A drawn ellipse, once selected, reaches the object toolbar on the next paint: fill applies to it. */
class CanvasDrawShapeTest {

    @Test
    void selectedEllipseTakesFillFromToolbar() throws Exception {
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
            for (PlotItem item : (Iterable<PlotItem>) canvas.drawing) {
                if (item.getProperties() == ellipse) {
                    canvas.selectEntity(item);
                }
            }
            canvas.paintPage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB).createGraphics(),
                    new Dimension(200, 150), true);
            app.getTreeToolBar().fillCheck.doClick();
        });
        assertTrue(ellipse.getBoolean("fill"));
    }
}
