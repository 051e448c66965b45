package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Job 47 for whole objects: a title label sits inside the axes element (as AxisPainter adds it), not at
 * the drawing's top level; once selected it must reach the selection the toolbar reads.
 */
class TextTitleSelectTest {

    @Test
    void nestedTitleReachesTheSelection() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Figure figure = new Figure();
            DrawingCanvas canvas = new DrawingCanvas(window, figure);
            canvas.rebuildEntities();
            PlotItem axes = null;
            for (Object p : canvas.drawing.getChildren())
                if (p instanceof AxesElement)
                    axes = (PlotItem) p;
            TextLabel title = new TextLabel(window, GraphicObject.createTextDefault());
            axes.addChild(title);
            canvas.selectEntity(title);
            assertEquals(java.util.List.of(title), canvas.getSelectedEntities());
        });
    }
}
