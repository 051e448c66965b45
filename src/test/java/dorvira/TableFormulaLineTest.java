package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 20: the tool bar formula line and the Table menu follow the column selected in the sheet. */
class TableFormulaLineTest {

    @Test
    void formulaLineFollowsTheSelectedColumn() throws Exception {
        MainWindow w = ShellAppFixture.start();
        Table[] t = new Table[1];
        GraphWorkspace[] ws = new GraphWorkspace[1];
        ShellAppFixture.onEdt(() -> {
            ShellAppFixture.menuItem(w, "Project", "New Table").doClick();
            Project p = w.getPlotModel();
            t[0] = (Table) p.getChildAt(p.getChildCount() - 1);
            ws[0] = (GraphWorkspace) w.getController().findFrameFor(t[0]);
            ws[0].tableModel.setValueAt("1", 0, 0);
            ws[0].tableModel.setValueAt("2", 1, 0);
            ws[0].table.changeSelection(0, 1, false, false);
        });
        ObjectToolBar bar = w.getTreeToolBar();
        ShellAppFixture.onEdt(() -> {
            assertEquals(List.of(t[0].getColumn(1)), bar.selectedFormulas);
            // a formula typed in the line goes to the selected column B, not to A
            bar.formulaEditor.setText("Col(A)*2");
            bar.applyFormula();
            assertEquals(4, t[0].getValue(1, 1), 0);
            assertEquals(2, t[0].getValue(0, 1), 0);
            // the Table menu offers the formula of the selected column
            ws[0].table.changeSelection(1, 1, false, false);
            assertEquals(t[0].getColumn(1).getFormula().getLabel(), w.getFrame().getJMenuBar().getMenu(3).getItem(0).getText());
            ws[0].table.changeSelection(0, 0, false, false);
        });
        ShellAppFixture.onEdt(() -> {
            assertEquals(List.of(t[0].getColumn(0)), bar.selectedFormulas);
            ShellAppFixture.menuItem(w, "Table", "Set Column Formula...");
        });
    }
}
