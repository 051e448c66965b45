/*
 * Undoable command that inserts count new columns at index start, each made with the table's row
 * count at construction. Undo removes the same range.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts empty columns into a table.
 */
public class AddColumnsCommand extends Command2 {

    private final Table table;
    private final int start;
    private final List columns = new ArrayList();

    public AddColumnsCommand(Table table, int start, int count) {
        super(table);
        this.table = table;
        this.start = start;
        // The columns are built once here, so redo puts back the same column objects; a count of
        // zero leaves the list empty.
        for (int i = 0; i < count; i++) {
            columns.add(new Column(table.getRowCount()));
        }
    }

    @Override
    protected void doAction() {
        table.insertChildren(start, columns);
    }

    @Override
    protected void undoAction() {
        table.removeChildrenRange(start, columns.size(), false);
    }

    @Override
    public String getName() {
        return "Inserting Columns into '" + table.getLabel() + "'";
    }
}
