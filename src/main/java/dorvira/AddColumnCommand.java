/*
 * Undoable command that appends a column to a table and removes it again on undo. When the table
 * already has columns and the lengths differ, the shorter side is resized quietly before the
 * append.
 */
package dorvira;

/**
 * Appends a given column to a table, sizing it to the table's rows.
 */
public class AddColumnCommand extends Command2 {

    private final Table table;
    private final Column column;

    public AddColumnCommand(Table table, Column column) {
        super(table);
        this.table = table;
        this.column = column;
    }

    @Override
    protected void doAction() {
        // An empty table takes the column at any length; with 10 table rows, a 15-row column grows
        // the table to 15, while a 5-row column is resized to 10.
        if (table.getColumnCount() > 0 && column.getRowCount() != table.getRowCount()) {
            if (column.getRowCount() > table.getRowCount()) {
                table.resizeRowsQuietly(column.getRowCount());
            } else {
                column.resizeQuietly(table.getRowCount());
            }
        }
        table.addColumn(column);
    }

    @Override
    protected void undoAction() {
        table.removeChildAt(table.indexOfChild(column));
    }

    @Override
    public String getName() {
        return "Adding Column to '" + table.getLabel() + "'";
    }
}
