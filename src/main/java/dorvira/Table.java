/*
 * Holds an ordered list of Column children and applies row edits to all of them. Bulk row
 * operations first change every column quietly, then fire each column's data-changed event, then
 * notify the table's ChangeListener3 objects. So by the time any event fires, every column already
 * has its new length. A TableListener registered in the constructor handles columns being added,
 * removed or reordered. Column index -1 resolves to a separate index series, not a child.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Table extends NamedNode implements ColumnListener {

    private final List changeListeners = new ArrayList();
    private final IndexSeries indexColumn = new IndexSeries(this);

    public Table() {
        super("Table");
        // The listener resizes incoming columns to the table's row count and remaps formula column
        // references when columns move.
        addListener(new TableListener(this));
    }

    /**
     * Each column starts with rowCount NaN cells, that is empty numeric rows. All of them are
     * added in a single addChildren call.
     */
    public Table(int columnCount, int rowCount) {
        this();
        List cols = new ArrayList(columnCount);
        for (int i = 0; i < columnCount; i++) {
            cols.add(new Column(rowCount));
        }
        addChildren(cols);
    }

    public final List getColumns() {
        return getItems();
    }

    public IndexSeries getIndexColumn() {
        return indexColumn;
    }

    public void insertRowsQuietly(int rowIndex, int count) {
        for (Iterator it = getItems().iterator(); it.hasNext();) {
            Column col = (Column) it.next();
            col.insertCells(rowIndex, count);
        }
    }

    /**
     * Inserting into every column before any event fires keeps the columns equal in length while
     * listeners run. The same order is used by removeRows and resizeRows2.
     */
    public void insertRows(int rowIndex, int count) {
        insertRowsQuietly(rowIndex, count);
        for (Iterator it = getItems().iterator(); it.hasNext();) {
            Column col = (Column) it.next();
            col.fireDataChanged();
        }
        fireChanged2();
    }

    public void removeRowsQuietly(int rowIndex, int count) {
        for (Iterator it = getItems().iterator(); it.hasNext();) {
            Column col = (Column) it.next();
            col.removeCells(rowIndex, count);
        }
    }

    public void removeRows(int rowIndex, int count) {
        removeRowsQuietly(rowIndex, count);
        for (Column col : (List<Column>) getItems()) {
            col.fireDataChanged();
        }
        fireChanged2();
    }

    /** Ensure all columns have size `length`, adding or removing rows at the end
     * 
     * @param length new number of rows
     */
    public void resizeRows2(int length) {
        resizeRowsQuietly(length);
        for (Column col : (List<Column>) getItems()) {
            col.fireDataChanged();
        }
        fireChanged2();
    }

    public void resizeRowsQuietly(int length) {
        for (Column col : (List<Column>) getItems()) {
            col.resizeQuietly(length);
        }
    }

    /**
     * Add a new column to the end of the table.
     *
     * @param col The new column.
     */
    public void addColumn(Column col) {
        addChild(col);
    }

    /**
     * Sets the column count to exactly index, working at the end of the list. With 5 columns,
     * index 3 removes the last two, and index 7 appends two empty columns.
     */
    public void detachChild(int index) {
        //remove columns beyond `index`
        while (getColumnCount() > index) {
            removeChildAt(getColumnCount() - 1);
        }
        //ensure that at least `index` columns exist
        while (getColumnCount() < index) {
            addChild(new Column());
        }
    }

    public TableSize getSize() {
        return new TableSize(getColumnCount(), getRowCount());
    }

    public int getColumnCount() {
        return getChildCount();
    }

    /**
     * Reads the length of the first column only, so it relies on all columns sharing one length. A
     * table with no columns has 0 rows.
     */
    public int getRowCount() {
        if (getChildCount() == 0) {
            return 0;
        } else {
            return ((Column) getChildAt(0)).getRowCount();
        }
    }

    /**
     * Index -1 gives the index series. Any other value outside 0 to count-1 throws, naming the
     * index and the current column count.
     */
    public Column getColumn(int index) {
        if (index == -1) {
            return indexColumn;
        }
        if (index < 0 || index >= getChildCount()) {
            throw new IllegalArgumentException(
                    "Illegal column index: " + index + ", "
                    + "columns count: " + getColumnCount());
        }
        return (Column) getChildAt(index);
    }

    /**
     * The first argument selects the column through getColumn, so -1 reaches the index series. The
     * second argument selects the cell within that column.
     */
    public double getValue(int row, int col) {
        return getColumn(row).getValue(col);
    }

    /**
     * Here the first argument goes straight to getChildAt, so -1 is not routed to the index
     * series. Setting the value fires the column's cell-changed event.
     */
    public void setValue(int row, int col, double value) {
        ((Column) getChildAt(row)).setValue(col, value);
    }

    public String getText(int row, int col) {
        return ((Column) getChildAt(row)).getText(col);
    }

    public char[] getChars(int row, int col) {
        return ((Column) getChildAt(row)).getChars(col);
    }

    public void setChars(int row, int col, char[] chars) {
        ((Column) getChildAt(row)).setChars(col, chars);
    }

    /**
     * The table is registered on each attached column but ignores these column events. Table-level
     * notification goes through fireChanged2.
     */
    @Override
    public void onDataChanged(Column col) {
    }

    @Override
    public void onCellChanged(int index, Column src) {
    }

    @Override
    public void onStructureChanged(Column col) {
    }

    @Override
    public void onFormulaChanged(Column column) {
    }

    public void addChangeListener(ChangeListener3 l) {
        changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener3 l) {
        changeListeners.remove(l);
    }

    public void fireChanged2() {
        //notify all change listeners of the table
        for (Iterator it = changeListeners.iterator(); it.hasNext();) {
            ChangeListener3 l = (ChangeListener3) it.next();
            l.onChanged();
        }
    }

    @Override
    public String getTypeName() {
        return "Table";
    }

    /**
     * Returns a table that carries only the name and has no columns. copyItem returns this same
     * copy.
     */
    @Override
    public Table duplicate() {
        //we copy without children.
        Table copy = new Table();
        copy.setName(getLabel());
        return copy;
    }

    /**
     * Builds a table of the same size filled with empty numeric columns. copyTo then overwrites
     * each column's name, index, text mode, numbers and text entries.
     */
    public Table deepCopy() {
        Table copy = new Table(getColumnCount(), getRowCount());
        copy.setName(getLabel());
        for (int i = 0; i < getColumnCount(); i++) {
            getColumn(i).copyTo(copy.getColumn(i));
        }
        return copy;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }
}
