/*
 * Tests RowSorter and TransposeTableEdit on tables built by table(), which places them in the
 * running program's project through TableFormulaTest.table. col reads a column back for
 * comparison, and TableEditTest uses both helpers as well.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** Sorting rows by columns, whole table or a selected range, and transposing. */
class TableSortTest {

    static double[] col(Table t, int c) {
        double[] v = new double[t.getRowCount()];
        for (int r = 0; r < v.length; r++)
            v[r] = t.getValue(c, r);
        return v;
    }

    /**
     * Each array is one column, and the row count is taken from the first array.
     */
    static Table table(double[]... cols) {
        Table t = TableFormulaTest.table(cols.length, cols[0].length);
        for (int c = 0; c < cols.length; c++)
            for (int r = 0; r < cols[c].length; r++)
                t.getColumn(c).setValueQuietly(r, cols[c][r]);
        return t;
    }

    @Test
    void sortsWholeRowsWithSeveralKeys() {
        // Sorted ascending on A, then descending on B: the two rows with A = 2 come out as 9
        // before 5, and the NaN in A sorts last.
        Table t = table(new double[] {2, 1, 2, Double.NaN}, new double[] {5, 7, 9, 1});
        RowSorter s = new RowSorter(t);
        s.addSortKey(0, true);
        s.addSortKey(1, false);
        s.sort();
        assertArrayEquals(new double[] {1, 2, 2, Double.NaN}, col(t, 0));
        assertArrayEquals(new double[] {7, 9, 5, 1}, col(t, 1));
    }

    @Test
    void sortsOnlyTheSelectedRowsAndColumns() {
        Table t = table(new double[] {4, 3, 2, 1}, new double[] {1, 2, 3, 4});
        // Only rows 1 to 3 of column 0 are sorted, so row 0 keeps 4 and column B is untouched.
        RowSorter s = new RowSorter(t, new int[] {1, 2, 3}, new int[] {0});
        s.addSortKey(0, true);
        s.sort();
        assertArrayEquals(new double[] {4, 1, 2, 3}, col(t, 0));
        assertArrayEquals(new double[] {1, 2, 3, 4}, col(t, 1));
    }

    @Test
    void transposeSwapsRowsAndColumns() {
        Table t = table(new double[] {1, 2, 3}, new double[] {4, 5, 6});
        // Two columns of three rows become three columns of two rows, and column 0 holds the first
        // row, (1, 4).
        TransposeTableEdit.transpose(null, t);
        assertArrayEquals(new double[] {1, 4}, col(t, 0));
        assertArrayEquals(new double[] {3, 6}, col(t, 2));
    }
}
