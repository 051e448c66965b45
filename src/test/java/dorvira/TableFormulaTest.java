package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Column formulas: evaluation, automatic recalculation and errors. */
class TableFormulaTest {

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
        assertTrue(FormulaApplier.apply(Collections.singletonList(t.getColumn(1)), "Col(A)^2 + i + gamma(3)",
                IntPair.undefined(), true, rep), rep.message);
        for (int r = 0; r < 4; r++)
            assertEquals((r + 1) * (r + 1) + (r + 1) + 2, t.getValue(1, r), 1e-9);
        assertTrue(t.getColumn(1).getFormula() instanceof ColumnFormula);

        t.getColumn(0).setValue(0, 10);
        assertEquals(100 + 1 + 2, t.getValue(1, 0), 1e-9);
    }

    @Test
    void badFormulaIsReportedWithItsPosition() {
        Table t = table(2, 3);
        Reporter rep = new Reporter();
        assertFalse(FormulaApplier.apply(Collections.singletonList(t.getColumn(1)), "Col(A) + nosuch(2)",
                IntPair.undefined(), false, rep));
        assertTrue(rep.start >= 0, rep.message);
    }
}
