/*
 * Pairs a session with an interval series and returns a fresh iterator over the matching points on
 * each call.
 */
package dorvira;

class DataPointSource implements PointIterable {

    final CursorType series;
    final FitPlot session;

    public DataPointSource(FitPlot session, CursorType series) {
        this.session = session;
        this.series = series;
    }

    @Override
    public PointIterator iterator() {
        return new DataPointIterator(this);
    }
}
