/*
 * Series over chosen rows of a column: element i takes X from row indices[i], Y is always 1, and
 * getIndex returns that source row.
 */
package dorvira;

class IndexedSource extends AbstractSeries
{
    final int[] indices;
    final Column source;

    IndexedSource(int[] indices, Column column) {
        this.indices = indices;
        this.source = column;
    }

    @Override
    public int size() {
        return indices.length;
    }

    @Override
    public double getX(int index) {
        return source.getValue(indices[index]);
    }

    @Override
    public double getY(int index)
    {
        return 1.0f;
    }

    @Override
    public int getIndex(int index)
    {
        return indices[index];
    }

}
