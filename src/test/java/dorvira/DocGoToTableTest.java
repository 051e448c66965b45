package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Job 8: a Figure's Go to Table opens the curve's table with the point's cell selected. */
class DocGoToTableTest {

    @Test
    void figureGoToTableSelectsThePointsCell() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table table = new Table(2, 5);
            table.setName("T");
            Figure figure = new Figure();
            ColumnPair pair = new ColumnPair("Data", table.getColumn(0), table.getColumn(1));
            figure.getAxis(0).addChild(new CurveItem(pair));
            new AddComponentsEdit(w.getPlotModel(), table).execute();
            new AddComponentsEdit(w.getPlotModel(), figure).execute();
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
