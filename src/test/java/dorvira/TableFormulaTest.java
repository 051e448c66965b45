/*
 * Applies column formulas with FormulaApplier.apply and checks the values, the recalculation and
 * the errors reported through an ErrorReporter. The tables are added to the project of the running
 * MainWindow so that their edits pass through its undo handling. The last test opens the formula
 * dialog with a later event and answers it from the test thread.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Column formulas: evaluation, automatic recalculation, errors, and reopening the formula of a column (job 22). */
class TableFormulaTest {

    /**
     * Keeps the message and start offset of the last report that is not a warning; start begins at
     * -2, so a value of 0 or more shows that a position was reported.
     */
    static final class Reporter extends ErrorReporter {
        String message;
        int start = -2;

        @Override
        public void report(String message, int start, int end, boolean isWarning) {
            if (!isWarning) {
                this.message = message;
                this.start = start;
            }
        }
    }

    /** A table in the project of the running program, so that its edits go through the undo manager. */
    static Table table(int cols, int rows) {
        // Exceptions from starting the program or from the event thread are rethrown unchecked, so
        // callers such as TableSortTest.table need no throws clause.
        try {
            MainWindow w = ShellAppFixture.start();
            Table t = new Table(cols, rows);
            ShellAppFixture.onEdt(() -> w.getPlotModel().addChild(t));
            return t;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void formulaFillsTheColumnAndFollowsItsInput() {
        Table t = table(2, 4);
        for (int r = 0; r < 4; r++)
            t.getColumn(0).setValueQuietly(r, r + 1);
        Reporter rep = new Reporter();
        // Column A holds 1 to 4, and for row r the expected value is (r+1)^2 + (r+1) + 2; in row 0
        // that is 1 + 1 + 2 = 4, so i counts rows from 1 and gamma(3) gives 2.
        assertTrue(FormulaApplier.apply(Collections.singletonList(t.getColumn(1)), "Col(A)^2 + i + gamma(3)",
                IntPair.undefined(), true, rep), rep.message);
        for (int r = 0; r < 4; r++)
            assertEquals((r + 1) * (r + 1) + (r + 1) + 2, t.getValue(1, r), 1e-9);
        assertTrue(t.getColumn(1).getFormula() instanceof ColumnFormula);

        // setValue, unlike setValueQuietly, triggers recalculation of the dependent column B: 10^2
        // + 1 + 2 = 103.
        t.getColumn(0).setValue(0, 10);
        assertEquals(100 + 1 + 2, t.getValue(1, 0), 1e-9);
    }

    @Test
    void cyclicFormulasWithAutoRecalculateAreReportedAndComputedOnce() {
        Table t = table(3, 2);
        t.getColumn(0).setValueQuietly(0, 1);
        Reporter rep = new Reporter();
        assertTrue(FormulaApplier.apply(Collections.singletonList(t.getColumn(1)), "Col(A)+1", IntPair.undefined(), true, rep));
        assertTrue(FormulaApplier.apply(Collections.singletonList(t.getColumn(2)), "Col(B)*2", IntPair.undefined(), true, rep));
        // B on C while C depends on B closes a cycle, so apply returns false, yet the new formula
        // is computed once and not looped: B = C(4) + 1 = 5, then C = 5 * 2 = 10.
        assertFalse(FormulaApplier.apply(Collections.singletonList(t.getColumn(1)), "Col(C)+1", IntPair.undefined(), true, rep));
        assertEquals("Cyclic formula dependency in 'Auto Recalculate' mode", rep.message);
        assertEquals(5, t.getValue(1, 0), 1e-9);
        assertEquals(10, t.getValue(2, 0), 1e-9);
    }

    @Test
    void badFormulaIsReportedWithItsPosition() {
        Table t = table(2, 3);
        Reporter rep = new Reporter();
        assertFalse(FormulaApplier.apply(Collections.singletonList(t.getColumn(1)), "Col(A) + nosuch(2)",
                IntPair.undefined(), false, rep));
        // The start offset shows that the error is tied to a place in the formula text; if the
        // assertion fails, the message is shown.
        assertTrue(rep.start >= 0, rep.message);
    }

    @Test
    void formulaOfAColumnIsReopenedPrefilledAndChanged() throws Exception {
        MainWindow w = ShellAppFixture.start();
        Table[] t = new Table[1];
        GraphWorkspace[] ws = new GraphWorkspace[1];
        ShellAppFixture.onEdt(() -> {
            ShellAppFixture.menuItem(w, "Project", "New Table").doClick();
            Project p = w.getPlotModel();
            t[0] = (Table) p.getChildAt(p.getChildCount() - 1);
            ws[0] = (GraphWorkspace) w.getController().findFrameFor(t[0]);
            ws[0].tableModel.setValueAt("5", 0, 0);
            assertTrue(FormulaApplier.apply(Collections.singletonList(t[0].getColumn(1)), "Col(A)*2",
                    IntPair.undefined(), true, new Reporter()));
            ws[0].table.changeSelection(0, 1, false, false);
        });
        // popup Edit Formula...: the dialog is modal, so it is opened later and answered here
        javax.swing.SwingUtilities.invokeLater(() -> new ReloadListener3(ws[0]).actionPerformed(null));
        FormulaDialog[] d = new FormulaDialog[1];
        // Checks up to 100 times, 100 ms apart, on the event thread, for a FormulaDialog that is
        // showing.
        for (int i = 0; i < 100 && d[0] == null; i++) {
            Thread.sleep(100);
            ShellAppFixture.onEdt(() -> {
                for (java.awt.Window win : java.awt.Window.getWindows())
                    if (win instanceof FormulaDialog && win.isShowing())
                        d[0] = (FormulaDialog) win;
            });
        }
        ShellAppFixture.onEdt(() -> {
            // The dialog opens with the column's current formula.
            assertEquals("Col(A)*2", d[0].formulaEditor.getText().trim());
            d[0].formulaEditor.setText("Col(A)*3");
            clickOk(d[0].getContentPane());
        });
        // A is 5, so the changed formula gives 5 * 3 = 15 in column B.
        ShellAppFixture.onEdt(() -> assertEquals(15, t[0].getValue(1, 0), 0));
    }

    /**
     * Searches the component tree depth first and clicks every button labelled OK that it finds.
     */
    private static void clickOk(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JButton && "OK".equals(((javax.swing.JButton) child).getText()))
                ((javax.swing.JButton) child).doClick();
            else if (child instanceof java.awt.Container)
                clickOk((java.awt.Container) child);
        }
    }
}
