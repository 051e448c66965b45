/*
 * Undoable deletion of cells in chosen columns and rows. doAction snapshots the affected columns
 * and removes the cells, and undoAction puts the snapshot back.
 */
package dorvira;

import java.util.Arrays;
import java.util.List;

/**
 * Removes cells of the given rows from the given columns; the cells below move up.
 */
public class DeleteCellsCommand extends TableRangeCommand {

    private final Table table;
    private final int[] cols;
    private final int[] rows;
    private List<Object[]> saved;

    public DeleteCellsCommand(Table table, int[] cols, int[] rows) {
        super(table);
        this.table = table;
        this.cols = cols.clone();
        this.rows = rows.clone();
        // Sorted ascending so that doAction can delete from the highest row down.
        Arrays.sort(this.rows);
    }

    @Override
    protected void doAction() {
        List<Column> columns = collectColumnsAt(table, cols);
        saved = saveColumns(columns);
        for (Column col : columns) {
            int n = col.getRowCount();
            // Working from the bottom keeps the lower indices valid: rows {2,5} remove row 5
            // first, then row 2. Rows past a column's end are skipped.
            for (int i = rows.length - 1; i >= 0; i--) {
                if (rows[i] < col.getRowCount()) {
                    col.removeCells(rows[i], 1);
                }
            }
            // Resizes back to the length before deletion, so each column keeps its row count.
            col.resizeQuietly(n);
        }
        for (Column col : columns) {
            col.fireStructureChanged();
        }
        table.fireChanged2();
    }

    @Override
    protected void undoAction() {
        restoreColumns(saved);
        table.fireChanged2();
    }

    @Override
    public String getName() {
        return "Deleting Cells in '" + table.getLabel() + "'";
    }
}
