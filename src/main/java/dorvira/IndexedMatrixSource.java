/*
 * Series over chosen rows of one table column: element i reads row indices[i] at column
 * seriesIndex as X, Y is fixed at 1, and getIndex maps i back to that row.
 */
package dorvira;

class IndexedMatrixSource extends AbstractSeries
{
    final int[] indices;
    final Table source;
    final int seriesIndex;

    IndexedMatrixSource(int[] indices, Table source, int seriesIndex) {
        this.indices = indices;
        this.source = source;
        this.seriesIndex = seriesIndex;
    }

    @Override
    public int size() {
        return indices.length;
    }

    @Override
    public double getX(int index) {
        return source.getValue(indices[index], seriesIndex);
    }

    @Override
    public double getY(int index) {
        return 1.0f;
    }

    @Override
    public int getIndex(int index) {
        return indices[index];
    }

}
