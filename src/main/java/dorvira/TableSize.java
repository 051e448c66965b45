/*
 * Size of a table: first the number of columns, second the number of rows.
 */
package dorvira;

public class TableSize {

    private final int columns;
    private final int rows;

    public TableSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int first() {
        return columns;
    }

    public int second() {
        return rows;
    }
}
