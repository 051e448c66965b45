/*
 * Transposes the used block of a table in place: a used size of (columns, rows) from getUsedSize
 * becomes as many columns as there were used rows. doAction moves surplus columns into
 * extraColumns or creates addedColumns for missing ones, copies the data outside the leading
 * square to its new place, and then swaps the square across its diagonal. undoAction replays these
 * steps backwards from the same two lists, so it depends on what the last doAction left in them.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides functionality for transposing tables: rows and columns are swapped.
 */
public class TransposeTableEdit extends Command2 {
    private final Table table;
    private final TableSize newSize;
    /**
     * Taken when the edit is built, before any delete placed ahead of it in the compound edit has
     * run.
     */
    private final TableSize oldSize;

    /**
     * Columns cut off by doAction; their values move into rows, after which they are emptied, and
     * undoAction refills and reattaches them.
     */
    private List extraColumns;
    private List addedColumns;

    protected TransposeTableEdit(Table t, TableSize newSize) {
        super(t);
        this.table = t;
        this.newSize = newSize;
        this.oldSize = t.getSize();  
    }

    @Override
    protected void doAction() {
        // Example: 2 used columns with 3 used rows give nCols 3, nRows 2 and nMin 2.
        int nCols = newSize.second();
        int nRows = newSize.first();
        int nMin = minDimension();
                
        // Remove the columns beyond the new column count
        if (oldSize.first() > nCols) {
            extraColumns = new ArrayList(table.getColumns().subList(nCols, oldSize.first()));
            table.removeChildrenRange(nCols, oldSize.first() - nCols, false);
        } else {
            extraColumns = new ArrayList(0);
        }
        
        int nColsOld = table.getColumnCount();
        
        // Create the additional columns on the first run only
        if (addedColumns == null) {
            // In the example, 3 - 2 = 1 new column of 2 rows; createColumns turns a negative count
            // into none.
            addedColumns = createColumns(nCols - nColsOld, nRows);
        } else {            
            // Redo case: resize the columns created before
            for (Iterator it = addedColumns.iterator(); it.hasNext(); ) {
                Column c = (Column) it.next();
                // undoAction empties these columns, so a redo has to give them nRows slots again
                // before writing.
                c.resizeQuietly(nRows);
            }
        }
                
        if (newSize.second() > newSize.first()) {
            // Adding columns: copy the data outside the square part
            // into the columns that will hold it.
            for (int row = 0; row < nRows; row++) {
                // getValue(a, b) reads element b of column a, as mirrorAcrossDiagonal shows; in
                // the example, new column 2 row 0 takes element 2 of old column 0.
                for (int col = nMin; col < nCols; col++) {
                    Column c = col < nColsOld ? table.getColumn(col) : 
                        (Column) addedColumns.get(col - nColsOld);                    
                    c.getValueStore().set(row, table.getValue(row, col));
                }
            }
            
            // Rows shrink only after the copy, because the copy reads elements at indices up to
            // nCols - 1, which can lie past nRows.
            table.resizeRowsQuietly(nRows);
            table.addChildren(addedColumns);
        } else {
            // Removing columns
            table.resizeRowsQuietly(nRows);
                        
            // Fill in the area which will survive.
            for (int i = nMin; i < nRows; i++) {
                // Rows are set to nRows first because this loop writes element i, up to nRows - 1,
                // into kept columns; new column j row i takes element j of old column i.
                Column src = i < nColsOld ? table.getColumn(i) : 
                    (Column) extraColumns.get(i - nColsOld);
                for (int j = 0; j < nCols; j++) {
                    table.getColumn(j).getValueStore().set(i, src.getValue(j));
                }
            }
        }        
        
        // Swaps the nMin by nMin square in place; applying it twice gives the original, which
        // undoAction relies on.
        mirrorAcrossDiagonal();
        
        for (Iterator it = extraColumns.iterator(); it.hasNext(); ) {
            Column c = (Column) it.next();
            // These detached columns have handed their values to rows, so they are emptied and
            // trimmed.
            c.resizeQuietly(0);
            c.trimToSize();
        }
        
        for (int i = 0; i < nColsOld; i++) {
            table.getColumn(i).trimToSize();
            table.getColumn(i).fireStructureChanged();
        }
    }
    
    @Override
    protected void undoAction() {
        int nMin = minDimension();
        
        // Reverse the doAction above
        if (newSize.second() > newSize.first()) {                        
            // Remove recently added columns
            table.removeChildrenRange(table.getColumnCount() - addedColumns.size(), 
                                addedColumns.size(), false);
            table.resizeRowsQuietly(oldSize.second());
            int nColsOld = table.getColumnCount();
                        
            for (int i = 0; i < newSize.first(); i++) {
                for (int j = nMin; j < newSize.second(); j++) {
                     Column src = j < nColsOld ? table.getColumn(j) : 
                         (Column) addedColumns.get(j - nColsOld);                     
                     table.getColumn(i).getValueStore().set(j, src.getValue(i));
                }
            }
            
            for (int i = nMin; i < table.getColumnCount(); i++) {
                table.getColumn(i).getValueStore().fill(Double.NaN);
            }
        } else {
            for (Iterator it = extraColumns.iterator(); it.hasNext(); ) {
                Column col = (Column) it.next();
                col.resize(newSize.second());
            }
            
            int nColsOld = table.getColumnCount();
                        
            // Restore the data of recently removed columns
            for (int i = nMin; i < newSize.first(); i++) {
                for (int j = 0; j < newSize.second(); j++) {
                     Column src = i < nColsOld ? table.getColumn(i) :
                         (Column) extraColumns.get(i - nColsOld);
                     // Element j of old column i comes back from element i of column j.
                     src.getValueStore().set(j, table.getValue(j, i));
                }
            }
            // Resizing must come after the loop, because the old row count can be below the
            // current one and would cut off rows read above.
            table.resizeRowsQuietly(oldSize.second());
            if (extraColumns.size() > 0) {                
                table.addChildren(extraColumns);
            }
            for (int i = 0; i < newSize.first(); i++) {
                table.getColumn(i).getValueStore().fillRange(newSize.second(),
                                                             oldSize.second(),
                                                             Double.NaN);
            }
        }
        
        mirrorAcrossDiagonal();

        for (Iterator it = addedColumns.iterator(); it.hasNext(); ) {
            Column c = (Column) it.next();
            c.resizeQuietly(0);
            c.trimToSize();
        }
        
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumn(i).trimToSize();
            table.getColumn(i).fireStructureChanged();
        }        
    }
    
    private int minDimension() {
        return Math.min(newSize.first(), newSize.second());
    }
    
    private static List createColumns(int count, int length) {
        if (count < 0) { count = 0; }
        List result = new ArrayList(count);
        for (int i = 0; i < count; i++) { result.add(new Column(length)); }
        return result;
    }
    
    private void mirrorAcrossDiagonal() {
        for (int i = 0; i < minDimension(); i++) {
            for (int j = 0; j < i; j++) {
                double tmp = table.getValue(i, j);
                table.getColumn(i).getValueStore().set(j, table.getValue(j, i));
                table.getColumn(j).getValueStore().set(i, tmp);
            }
        }
    }
    
    /** 
     * Returns the number of used columns and rows, based on the last filled
     * index of each column.
     */
    private static TableSize getUsedSize(Table table) {
        int nLastCol = 0;
        int nLastRow = 0;
        for (int i = 0; i < table.getColumnCount(); i++) {
            int bottom = table.getColumn(i).getLastFilledIndex();
            // A column whose last filled index is negative is skipped. Example: indices {3, -1, 5,
            // -1} give the size (3, 6), and an empty table yields (1, 1).
            if (bottom >= 0) {
                nLastCol = i;
                if (bottom > nLastRow) { nLastRow = bottom; }
            }
        }
        return new TableSize(nLastCol + 1, nLastRow + 1);
    }
    
    public static void transpose(PlotWindow pw, Table table) {
        TableSize s = table.getSize();        
        
        // Find the last column and row that have data in them
        TableSize usedSize = getUsedSize(table);
        // The used row count, which becomes the column count after transposing.
        int width = usedSize.second();
        
        CompoundEdit edit = new CompoundEdit("Table Transposing");

        // We will delete the columns that hold data that will be discarded
        // in transposing operation.
        if (s.first() > width) {
            // Columns from width to the end go to a DeleteCommand; if it has items, the user must
            // confirm, and declining returns before anything is executed.
            List cols = new ArrayList(s.first() - width);
            for (int i = 0; i < s.first() - width; i++) {
               cols.add(table.getColumn(width + i));
            }
            DeleteCommand cmd = new DeleteCommand(cols);
            if (cmd.hasItems()) {
                if (!DeleteConfirmDialog.showDialog(pw, cmd)) {
                    return;
                } else {
                    CompoundEdit deleteEdit = cmd.buildDeleteAction();
                    if (deleteEdit.size() > 0) edit.add(deleteEdit);
                }                
            }
        }
                
        // Added after any delete edit, so execute runs the delete first.
        edit.add(new TransposeTableEdit(table, usedSize));
        edit.execute();
    }
}
