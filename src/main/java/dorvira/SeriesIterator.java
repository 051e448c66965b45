/*
 * Cursor over an AbstractSeries by position. next must be called before each read, and getIndex
 * maps the position through the series.
 */
package dorvira;

class SeriesIterator implements PointIterator {

    private int index;
    final AbstractSeries series;

    SeriesIterator(AbstractSeries series) {
        this.series = series;
        // Starts before the first position, so an empty series reports no next element.
        index = -1;
    }

    @Override
    public boolean hasNext() {
        return index < series.size()-1;
    }

    @Override
    public void next() {
        index++;
    }

    @Override
    public double getX() {
        return series.getX(index);
    }

    @Override
    public double getY() {
        return series.getY(index);
    }

    @Override
    public int getIndex() {
        return series.getIndex(index);
    }
    
}
