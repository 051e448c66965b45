/*
 * Undoable removal of whole table rows. doAction saves every column, removes the rows and then
 * fires change events, and undoAction restores the saved columns.
 */
package dorvira;

import java.util.Arrays;
import java.util.List;

/**
 * Removes rows from all columns of a table.
 */
public class DeleteRowsCommand extends TableRangeCommand {

    private final Table table;
    private final int[] rows;
    private List<Object[]> saved;

    public DeleteRowsCommand(Table table, int[] rows) {
        super(table);
        this.table = table;
        this.rows = rows.clone();
        // Sorted ascending so that rows are removed from the highest index down, which leaves the
        // lower indices valid.
        Arrays.sort(this.rows);
    }

    @Override
    protected void doAction() {
        // The snapshot is retaken on every doAction, so a redo saves the state it is about to
        // change.
        saved = saveColumns(table.getColumns());
        for (int i = rows.length - 1; i >= 0; i--) {
            // Rows past the table's current end are skipped.
            if (rows[i] < table.getRowCount()) {
                table.removeRowsQuietly(rows[i], 1);
            }
        }
        for (Column col : (List<Column>) table.getColumns()) {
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
        return "Deleting Rows in '" + table.getLabel() + "'";
    }
}
