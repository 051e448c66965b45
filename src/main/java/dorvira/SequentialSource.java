/*
 * Series over every row of a column in order: X is the row's value, Y is 1, and each index maps to
 * itself.
 */
package dorvira;

class SequentialSource extends AbstractSeries
{
    final Column source;

    SequentialSource(Column column) {
        this.source = column;
    }

    @Override
    public int size() {
        return source.getRowCount();
    }

    @Override
    public double getX(int index) {
        return source.getValue(index);
    }

    @Override
    public double getY(int index) {
        return 1;
    }

    @Override
    public int getIndex(int index) {
        return index;
    }

}
