/*
 * Bundles two int arrays and two String arrays given at construction and returns each through a
 * getter as the same reference. Nothing is copied or checked, so callers share the arrays, and
 * changes to them show through.
 */
package dorvira;

import java.io.Serializable;

public final class TableDescriptor implements Serializable {
    private int[] columns;
    private int[] rows;
    private String[] columnTypes;
    private String[] columnNames;

    public TableDescriptor(int[] columns, int[] rows, String[] columnTypes, String[] columnNames) {
        this.columns = columns;
        this.rows = rows;
        this.columnTypes = columnTypes;
        this.columnNames = columnNames;
    }

    public String[] getColumnNames() {
        return this.columnNames;
    }

    public String[] getColumnTypes() {
        return this.columnTypes;
    }

    public int[] getColumns() {
        return this.columns;
    }

    public int[] getRows() {
        return this.rows;
    }
}
