/*
 * Caches whether one column's filled values rise by a constant step, and listens to that column so
 * any data, cell or structure change forces recomputation on the next call.
 */
package dorvira;

/**
 * Tells whether the values of a column are equally spaced, keeping the answer until the column
 * changes.
 */
public class EvenSpacingCache implements ColumnListener {

    private Column column;
    private boolean even;
    private boolean known;

    public boolean isEvenlySpacedCached(Column c) {
        // Switching columns moves the listener to the new one; c must not be null.
        if (c != column) {
            if (column != null) {
                column.removeListener(this);
            }
            column = c;
            column.addListener(this);
            known = false;
        }
        if (!known) {
            even = isEvenlySpaced(c);
            known = true;
        }
        return even;
    }

    private static boolean isEvenlySpaced(Column c) {
        int first = c.getFirstFilledIndex();
        int last = c.getLastFilledIndex();
        // Fewer than three filled entries count as evenly spaced.
        if (last - first < 2) {
            return true;
        }
        double step = (c.getValue(last) - c.getValue(first)) / (last - first);
        // Tolerance is relative to the mean step; for example, 0 at index 2 and 10 at index 7 give
        // step 2 and tolerance 2e-6.
        double tolerance = Math.abs(step) * 1e-6;
        for (int i = first + 1; i <= last; i++) {
            if (Math.abs(c.getValue(i) - c.getValue(i - 1) - step) > tolerance) {
                return false;
            }
        }
        return true;
    }

    // Any change of the values clears the stored answer.

    public void onDataChanged(Column src) {
        known = false;
    }

    public void onCellChanged(int index, Column src) {
        known = false;
    }

    public void onStructureChanged(Column src) {
        known = false;
    }

    public void onFormulaChanged(Column src) {
    }
}
