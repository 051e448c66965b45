package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * A table read from text, with the source line of each of its rows and the
 * start offsets of the fields, for choosing the column names line.
 */
public class ImportResult {

    private final Table table;
    private final int firstNumberLine;
    private final ArrayList<Integer> lineNumbers;
    private final ArrayList<Integer> fieldStarts;
    private int columnNamesLine = -1;

    public ImportResult(Table table, int firstNumberLine, ArrayList lineNumbers, ArrayList fieldStarts) {
        this.table = table;
        this.firstNumberLine = firstNumberLine;
        this.lineNumbers = lineNumbers;
        this.fieldStarts = fieldStarts;
    }

    public Table getTable() {
        return table;
    }

    public List getFieldStarts() {
        return fieldStarts;
    }

    /**
     * Gets the number of source lines before the first line with numbers, or -1 if no line has numbers
     */
    public int getLineCount() {
        return firstNumberLine;
    }

    /**
     * Sets the source line holding the column names; rows from it and the lines above are dropped by finish
     */
    public void setColumnNamesLine(int sourceLine) {
        columnNamesLine = sourceLine;
    }

    /**
     * Drops the header rows: the rows from the lines up to the column names line,
     * or, when no such line is set, from the lines before the first line with numbers,
     * and the columns left empty without them
     */
    public void finish() {
        int cut = columnNamesLine >= 0 ? columnNamesLine + 1 : firstNumberLine;
        int rows = 0;
        while (rows < lineNumbers.size() && rows < table.getRowCount() && lineNumbers.get(rows) < cut) {
            rows++;
        }
        if (rows > 0) {
            table.removeRowsQuietly(0, rows);
            lineNumbers.subList(0, rows).clear();
            // columns that only the header lines had go with them
            int columns = table.getColumnCount();
            while (columns > 0 && table.getColumn(columns - 1).getFilledCount() == 0) {
                columns--;
            }
            table.detachChild(columns);
        }
    }
}
