/*
 * Undoable command that inserts count rows at startRow through the table's insertRows. Its undo
 * removes that same block of rows.
 */
package dorvira;

/**
 * Inserts empty rows into a table.
 */
public class AddRowsCommand extends Command2 {

    private final Table table;
    private final int startRow;
    private final int count;

    public AddRowsCommand(Table table, int startRow, int count) {
        super(table);
        this.table = table;
        this.startRow = startRow;
        this.count = count;
    }

    @Override
    protected void doAction() {
        table.insertRows(startRow, count);
    }

    @Override
    protected void undoAction() {
        // Undo is only exact if the table still starts the inserted block at startRow.
        table.removeRows(startRow, count);
    }

    @Override
    public String getName() {
        return "Inserting Rows into '" + table.getLabel() + "'";
    }
}
