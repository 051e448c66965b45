/*
 * Builds a table with x values 1 to 3 and y values 2, 4, 6 and plots both selected columns as a
 * FitPlot. It adds one curve to the plot's layout and then makes a table from the plot's curves
 * through CreateTableDialog. The checks cover the new table's label, its first column's label, the
 * data in row 2 and the label of the second-to-last column.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 28: a table from the curves of a Fit Plot, its fit curves included. */
class TableFromCurvesTest {

    @Test
    void fitPlotCurvesBecomeATable() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            ShellAppFixture.menuItem(w, "Project", "New Table").doClick();
            Project p = w.getPlotModel();
            Table t = (Table) p.getChildAt(p.getChildCount() - 1);
            GraphWorkspace ws = (GraphWorkspace) w.getController().findFrameFor(t);
            for (int i = 0; i < 3; i++) {
                ws.tableModel.setValueAt("" + (i + 1), i, 0);
                ws.tableModel.setValueAt("" + (2 * i + 2), i, 1);
            }
            ws.table.setColumnSelectionInterval(0, 1);
            // The new plot becomes the project's last child, which the next line relies on.
            ws.createFigure(0);
            FitPlot plot = (FitPlot) p.getChildAt(p.getChildCount() - 1);
            ParametricCurve line = new SelectTool();
            line.initialize(new DoubleRect(0, 0, 4, 8));
            // The curve is added at the sum curve's index through an edit, so the plot has a fit
            // curve for the dialog to export.
            new AddComponentsEdit(plot.getPlotLayout(), plot.indexOfSumCurve(), new Curve(line)).execute();

            CreateTableDialog dialog = new CreateTableDialog(w, plot);
            dialog.refreshPreview();
            dialog.createTable();
            Table made = (Table) p.getChildAt(p.getChildCount() - 1);
            assertEquals("Curves from " + plot.getLabel(), made.getLabel());
            assertEquals("Data X", made.getColumn(0).getLabel());
            // Row 2 of the data columns holds the third point: x = 3 and y = 2 * 2 + 2 = 6.
            assertEquals(3, made.getValue(0, 2), 0);
            assertEquals(6, made.getValue(1, 2), 0);
            // a column per shown fit curve, then the fit sum
            assertTrue(made.getColumn(made.getColumnCount() - 2).getLabel().endsWith("'" + plot.getCurve(0).getLabelPrimary() + "'"));
        });
    }
}
