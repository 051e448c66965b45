package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sorts the rows of a table, or of a range of it, by one or more columns.
 */
class RowSorter {

    private final Table table;
    private final int[] rows;
    private final int[] columns;
    private final List<int[]> keys = new ArrayList<int[]>();

    /**
     * Sorts the entire table
     */
    RowSorter(Table table) {
        this(table, range(table.getRowCount()), range(table.getColumnCount()));
    }

    /**
     * Sorts the specified rows in the specified columns only
     */
    RowSorter(Table table, int[] rows, int[] columns) {
        this.table = table;
        this.rows = rows.clone();
        Arrays.sort(this.rows);
        this.columns = columns;
    }

    private static int[] range(int n) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            r[i] = i;
        }
        return r;
    }

    void addSortKey(int column, boolean ascending) {
        keys.add(new int[] {column, ascending ? 1 : 0});
    }

    /**
     * Sorts as an undoable edit
     */
    void sort() {
        if (rows.length < 2 || keys.isEmpty()) {
            return;
        }
        Integer[] order = new Integer[rows.length];
        for (int i = 0; i < rows.length; i++) {
            order[i] = rows[i];
        }
        Arrays.sort(order, (a, b) -> {
            for (int[] key : keys) {
                Column col = table.getColumn(key[0]);
                int c = key[1] == 1 ? col.compareValues(a, b) : col.compareValuesDescending(a, b);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        });
        int[] to = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            to[i] = order[i];
        }
        new SortTableEdit(table, columns, rows.clone(), to).execute();
    }
}
