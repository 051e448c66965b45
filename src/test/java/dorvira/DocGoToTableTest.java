package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Job 8: a table lists the Figure curve drawn from it under "Used in"; the Figure's Go to Table opens the
 * curve's table with the point's cell selected. */
class DocGoToTableTest {

    @Test
    void usedInListsTheCurveAndGoToTableSelectsThePointsCell() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table table = new Table(2, 5);
            table.setName("T");
            Figure figure = new Figure();
            ColumnPair pair = new ColumnPair("Data", table.getColumn(0), table.getColumn(1));
            figure.setName("Fig");
            CurveItem curve = new CurveItem(pair);
            curve.setLabel("Measured");
            figure.getAxis(0).addChild(curve);
            new AddComponentsEdit(w.getPlotModel(), table).execute();
            new AddComponentsEdit(w.getPlotModel(), figure).execute();
            javax.swing.JMenu usedIn = new javax.swing.JMenu();
            w.getController().addUsedInItems(usedIn, table, new javax.swing.JPopupMenu());
            assertEquals("'Measured' in 'Fig'", usedIn.getItem(0).getText());
            FigureLayoutPanel panel = new FigureLayoutPanel(w, figure);
            // as the popup records the point under the mouse: the third point of the curve
            panel.selectedObject = (CurveSeries) figure.getAxis(0).getChildAt(0);
            panel.selectedDataSeries = pair;
            panel.selectedAxesIndex = 2;
            new GoToTableAction(panel, w).actionPerformed(null);
            GraphWorkspace sheet = (GraphWorkspace) w.getController().findFrameFor(table);
            assertEquals(2, sheet.getSelectedRowIndex());
            assertEquals(1, sheet.getSelectedColumnIndex());
        });
    }
}
