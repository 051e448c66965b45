/*
 * Runs group, select all, ungroup and undo in one event-thread task on a rectangle and an ellipse
 * on a figure canvas. After each model change rebuildEntities refreshes canvas.drawing, the list
 * of PlotItem entities that is searched by properties object; positions are checked to add up
 * across the group.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Figure popup Group puts the selected drawings into one group, whose entity holds theirs;
 * Select All then counts the members too; Ungroup puts them back at the same place; undo regroups.
 */
class CanvasGroupTest {

    @Test
    void groupSelectAllUngroupUndo() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        GraphicObject rect = GraphicObject.createRect();
        GraphicObject ellipse = GraphicObject.createEllipse();
        // Rect at (2,3), ellipse at (5,1); member offsets plus the group's origin must give these
        // back.
        rect.setX(2);
        rect.setY(3);
        ellipse.setX(5);
        ellipse.setY(1);
        SwingUtilities.invokeAndWait(() -> {
            app.getPlotModel().addChild(figure);
            FigureLayoutPanel panel = new FigureLayoutPanel(app, figure);
            DrawingCanvas canvas = panel.getModel();
            new AddComponentsEdit(canvas.document, rect).execute();
            new AddComponentsEdit(canvas.document, ellipse).execute();
            canvas.rebuildEntities();
            for (PlotItem item : (Iterable<PlotItem>) canvas.drawing) {
                if (item.getProperties() == rect || item.getProperties() == ellipse) {
                    canvas.selectEntity(item);
                }
            }
            // actionPerformed(null) runs the action without an event; it acts on the canvas
            // selection made above.
            new GroupAction(panel).actionPerformed(null);
            // Rebuilt so the new group gets an entity of its own in canvas.drawing.
            canvas.rebuildEntities();

            GraphicObject group = (GraphicObject) rect.parentItem();
            assertEquals("group", group.getTypeName());
            assertSame(group, ellipse.parentItem());
            // Grouping stores member positions relative to the group: rect's x plus the group's x
            // gives back 2.
            assertEquals(2.0, rect.getX() + group.getX(), 1e-9);
            PlotItem entity = null;
            for (PlotItem item : (Iterable<PlotItem>) canvas.drawing) {
                if (item.getProperties() == group) {
                    entity = item;
                }
            }
            assertTrue(entity instanceof Group);
            PlotItem groupEntity = entity;
            // States left from grouping are cleared so selectAll starts from nothing.
            canvas.resetEntityStates();
            canvas.selectAll();
            // the group and both of its members
            assertEquals(3, canvas.getSelectedEntities().stream()
                    .filter(e -> e == groupEntity || ((PlotItem) e).getParent() == groupEntity).count());

            // Ungroup acts on the focused entity, so the group is put in focus first.
            canvas.focusEntity = entity;
            new UngroupAction(panel).actionPerformed(null);
            assertSame(canvas.document, rect.parentItem());
            // After ungrouping positions are absolute again: rect x 2, ellipse y 1.
            assertEquals(2.0, rect.getX(), 1e-9);
            assertEquals(1.0, ellipse.getY(), 1e-9);

            // One undo reverses only the ungroup, putting the members back in the group.
            app.getSettings().undo();
            assertSame(group, rect.parentItem());
        });
    }
}
