/*
 * Exercises adding and arranging axes in a Figure through the layout panel's static actions, the
 * arrange dialog and the figure's properties window. Each test builds its own one-curve figure in
 * a shared window and runs the actions on the Swing event thread. It then checks the axes count,
 * the selection and the style values that place each axes.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Managing the axes of a Figure (job 35), through the Figure's own add-axes menu actions. */
class PlotAxesTest {

    /**
     * Started once for the class, so figures from earlier tests stay in its model.
     */
    private static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        window = ShellAppFixture.start();
    }

    /**
     * A figure with one curve "B" on its first axes, x 1..4 against y 0, 3, 6, 9, added to the
     * shared model.
     */
    private static Figure figureWithCurve() {
        Table table = new Table(2, 4);
        for (int i = 0; i < 4; i++) {
            table.setValue(0, i, i + 1);
            table.setValue(1, i, 3 * i);
        }
        Figure figure = new Figure();
        figure.getAxis(0).addChild(new CurveItem(new ColumnPair("B", table.getColumn(0), table.getColumn(1))));
        window.getPlotModel().addChild(figure);
        return figure;
    }

    @Test
    void duplicateInsetAndDualAxesFollowTheSelectedAxes() throws Exception {
        Figure figure = figureWithCurve();
        AxesStyle first = figure.getAxis(0).getStyle();
        // Adding axes copies the selected axes and selects the new one, index 1.
        SwingUtilities.invokeAndWait(() -> FigureLayoutPanel.addAxes(figure));
        assertEquals(2, figure.getAxesCount());
        assertEquals(1, figure.getSelectedIndex());
        AxesStyle copy = figure.getAxis(1).getStyle();
        // The copy is shifted right by 5% of the source width; a width of 0.8, for example, moves
        // it 0.04.
        assertEquals(first.getDouble("posx") + 0.05 * first.getDouble("width"), copy.getDouble("posx"), 1e-9);

        SwingUtilities.invokeAndWait(() -> {
            // Reselecting axes 0 makes the inset derive from the first axes, not from the copy.
            figure.setSelectedIndex(0);
            FigureLayoutPanel.addInsetAxes(figure);
        });
        AxesStyle inset = figure.getAxis(2).getStyle();
        // The inset takes 0.4 of the source width, 0.32 for a width of 0.8, and has its fill on.
        assertEquals(0.4 * first.getDouble("width"), inset.getDouble("width"), 1e-9);
        assertTrue(inset.getBoolean("fill"));

        SwingUtilities.invokeAndWait(() -> FigureLayoutPanel.addDualAxes(figure));
        AxesStyle dual = figure.getAxis(3).getStyle();
        assertEquals(first.getAbsoluteX(), dual.getAbsoluteX(), 1e-9);
        // the dual axes carries the top and right axes, the first one keeps bottom and left
        assertTrue(dual.getBoolean("t_line") && dual.getBoolean("r_line"));
        assertFalse(dual.getBoolean("b_line") || dual.getBoolean("l_line"));
        assertFalse(first.getBoolean("t_line") || first.getBoolean("r_line"));
    }

    @Test
    void arrangeAsTableAddsTheMissingAxesOnAGrid() throws Exception {
        Figure figure = figureWithCurve();
        SwingUtilities.invokeAndWait(() -> {
            ArrangeAxesDialog dialog = new ArrangeAxesDialog(window.getFrame(), figure);
            // arrangeAxes returns true and fills a grid, bringing the one axes up to four.
            assertTrue(dialog.arrangeAxes());
            dialog.dispose();
        });
        assertEquals(4, figure.getAxesCount());
        AxesStyle a = figure.getAxis(0).getStyle(), b = figure.getAxis(1).getStyle(), c = figure.getAxis(2).getStyle();
        // Axes 0 and 1 share a top, with axes 1 past the right edge of axes 0; axes 2 starts the
        // next row under axes 0.
        assertEquals(a.getAbsoluteY(), b.getAbsoluteY(), 1e-9);
        assertTrue(b.getAbsoluteX() > a.getAbsoluteX() + a.getAbsoluteWidth());
        assertEquals(a.getAbsoluteX(), c.getAbsoluteX(), 1e-9);
        assertTrue(c.getAbsoluteY() > a.getAbsoluteY() + a.getAbsoluteHeight());
    }

    @Test
    void propertiesListSelectsReordersAndDeletesAxesWithoutHidingCurves() throws Exception {
        Figure figure = figureWithCurve();
        CurveSeries curve = (CurveSeries) figure.getAxis(0).getSeries().get(0);
        SwingUtilities.invokeAndWait(() -> {
            FigureLayoutPanel.addAxes(figure);
            FigureLayoutPanel.addAxes(figure);
            // Two more axes make three before the window opens.
            ShiftController dialog = (ShiftController) window.getController().openWindowFor(figure);
            // Selecting row 1 of the list selects axes index 1 in the figure.
            dialog.axesList.setSelectedIndex(1);
            assertEquals(1, figure.getSelectedIndex());
            assertTrue(curve.isVisible(), "choosing an axes in the list hid the curves");
            assertEquals("B", ShiftController.getCurveLabel(((CurveItem) curve).getColumnPair()));
            Axes2 second = figure.getAxis(1);
            // Removes axes 1, the one selected in the list, leaving two.
            new DeleteAxesActionListener(dialog, figure).actionPerformed(null);
            assertEquals(2, figure.getAxesCount());
            assertFalse(figure.getAxes().contains(second));
            // Bring to Front moves the axes to the end of the figure
            Axes2 first = figure.getAxis(0);
            // With false as the last argument the given axes goes to the end, so the first axes
            // lands at index 1.
            new ChangeOrderEdit(figure, java.util.List.of(first), false).execute();
            assertSame(first, figure.getAxis(1));
            dialog.dispose();
        });
    }
}
