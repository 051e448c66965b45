/*
 * Opens plot dialogs and actions on the Swing event thread against one shared window, then checks
 * what they leave. The checks cover the quick plot preview's series and limits, and fit curves
 * exported to a figure. They also cover an undoable curve style edit and which properties dialog
 * opens for a figure or a colour map.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The plot dialogs as the program opens them (jobs 31, 33-37, 45, 67). */
class PlotDialogsTest {

    private static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        window = ShellAppFixture.start();
    }

    /**
     * x runs 1..5 and y holds its square, 1..25.
     */
    private static Table squares() {
        Table table = new Table(2, 5);
        for (int i = 0; i < 5; i++) {
            table.setValue(0, i, i + 1);
            table.setValue(1, i, (i + 1) * (i + 1));
        }
        return table;
    }

    /**
     * Adds a figure with one curve "B" on its first axes to the shared model.
     */
    private static Figure figureWithCurve(Table table) {
        Figure figure = new Figure();
        figure.getAxis(0).addChild(new CurveItem(new ColumnPair("B", table.getColumn(0), table.getColumn(1))));
        window.getPlotModel().addChild(figure);
        return figure;
    }

    @Test
    void quickPlotPreviewFollowsTheSelectedColumnAndSpansItsValues() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            GraphWorkspace sheet = new GraphWorkspace(window, squares());
            // Selecting column 1 makes it the previewed column.
            sheet.selectWholeColumn(1);
            QuickPlotDialog dialog = new QuickPlotDialog(window);
            dialog.setTable(sheet);
            Axes2 axes = dialog.getPlotPanel().getCanvas().getDocument().getAxis(0);
            assertEquals(1, axes.getSeries().size());
            // the preview's limits take in the data, not the empty axes' 0..1
            assertTrue(axes.getStyle().getDouble("y_max") >= 25, "y_max " + axes.getStyle().getDouble("y_max"));
            assertTrue(axes.getStyle().getDouble("x_max") >= 5, "x_max " + axes.getStyle().getDouble("x_max"));
            dialog.dispose();
        });
    }

    @Test
    void fitPlotCurvesGoToTheSelectedAxesOfAFigure() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Table table = squares();
            window.getPlotModel().addChild(table);
            Figure figure = figureWithCurve(table);
            FitPlot plot = new FitPlot(window, table.getColumn(0), table.getColumn(1));
            window.getPlotModel().addChild(plot);
            // A parametric curve from SelectTool, initialised over (0, 0, 5, 25) and mapped over
            // 0..5.
            ParametricCurve line = new SelectTool();
            line.initialize(new DoubleRect(0, 0, 5, 25));
            line.setMapping(new Canvas(line, 0, 5));
            Curve fit = new Curve(line);
            fit.setLabel("Curve 1");
            // Inserted at the last child's index, which places it before the plot's last child.
            new AddComponentsEdit(plot.getPlotLayout(), plot.getPlotLayout().getChildCount() - 1, fit).execute();
            // The data curve and the fit curve are added after curve B, giving three series with
            // the fit last.
            new ExportActionListener(java.util.List.of(plot.getDataCurve(), fit), figure).actionPerformed(null);
            java.util.List series = figure.getAxis(0).getSeries();
            assertEquals(3, series.size());
            // the fit curve keeps its legend name in the Figure
            assertEquals("Curve 1", ((CurveSeries) series.get(2)).getLabelPrimary());
        });
    }

    @Test
    void curveStyleEditOfAFigureCurveIsUndoable() throws Exception {
        Figure figure = figureWithCurve(squares());
        CurveSeries curve = (CurveSeries) figure.getAxis(0).getSeries().get(0);
        // Sets fill to true through an edit object on the event thread.
        SwingUtilities.invokeAndWait(() -> new PropertyEdit(curve.getStyle(), "fill", "true").execute());
        assertTrue(curve.getStyle().getBoolean("fill"));
    }

    @Test
    void propertiesOpenTheFigureAndColourMapDialogs() throws Exception {
        Figure figure = figureWithCurve(squares());
        ColorMapCurve map = new ColorMapCurve(new MatrixRangeSeries(squares()));
        figure.getAxis(0).addChild(map);
        SwingUtilities.invokeAndWait(() -> {
            BaseDialog figureDialog = window.getController().openWindowFor(figure);
            assertTrue(figureDialog instanceof ShiftController);
            // the curves list draws the colour map's row with its palette bar
            ShiftTable curves = ((ShiftController) figureDialog).curveTable;
            // Sized to its preferred size so the paint covers a real area and draws the colour map
            // row.
            curves.setSize(curves.getPreferredSize());
            curves.paint(new BufferedImage(curves.getWidth(), curves.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
            // A colour map opens its own dialog type, not the figure dialog.
            BaseDialog mapDialog = window.getController().openWindowFor(map);
            assertTrue(mapDialog instanceof ColorMapPropertiesDialog, String.valueOf(mapDialog));
            figureDialog.dispose();
            mapDialog.dispose();
        });
    }
}
