package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the undoable edits of a table's rows and cells.
 */
public abstract class TableRangeCommand extends Command2 {

    protected TableRangeCommand(Table table) {
        super(table);
    }

    /**
     * Gets the columns at the specified indexes
     */
    protected ArrayList<Column> collectColumnsAt(Table table, int[] columnIndexes) {
        ArrayList<Column> list = new ArrayList<Column>(columnIndexes.length);
        for (int i : columnIndexes) {
            list.add(table.getColumn(i));
        }
        return list;
    }

    /**
     * Keeps the values and texts of the columns
     */
    protected static List<Object[]> saveColumns(List<Column> columns) {
        List<Object[]> saved = new ArrayList<Object[]>(columns.size());
        for (Column c : columns) {
            ArrayList text = c.getTextCache();
            saved.add(new Object[] {c, c.getValueStore().copy(), text != null ? new ArrayList(text) : null});
        }
        return saved;
    }

    /**
     * Puts back the values and texts kept by saveColumns
     */
    protected static void restoreColumns(List<Object[]> saved) {
        for (Object[] s : saved) {
            Column c = (Column) s[0];
            DoubleList from = (DoubleList) s[1];
            DoubleList to = c.getValueStore();
            to.reset(from.size(), Double.NaN);
            System.arraycopy(from.getArray(), 0, to.getArray(), 0, from.size());
            if (s[2] != null && c.getTextCache() != null) {
                c.getTextCache().clear();
                c.getTextCache().addAll((ArrayList) s[2]);
            }
        }
        for (Object[] s : saved) {
            ((Column) s[0]).fireStructureChanged();
        }
    }
}
