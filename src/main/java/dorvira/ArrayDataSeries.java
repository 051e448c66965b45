/*
 * Wraps a whole column, a chosen subset of its rows, or one column of a table as the series source
 * that ColumnStatistic is built on.
 */
package dorvira;

public class ArrayDataSeries extends ColumnStatistic
{
    public ArrayDataSeries(Column column, int[] indices) {
        super(new IndexedSource(indices, column));
    }

    public ArrayDataSeries(Column column) {
        super(new SequentialSource(column));
    }

    public ArrayDataSeries(Table matrix, int column, int[] indices) {
        super(new IndexedMatrixSource(indices, matrix, column));
    }

}
