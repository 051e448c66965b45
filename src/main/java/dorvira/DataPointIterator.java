/*
 * Walks the rows of the session's data whose X value lies in the given series, giving each row's X
 * from the data and its Y from the session's residuals. The next matching row is found lazily and
 * cached in nextIndex. next() moves that row into currentIndex, which the getters read, so call
 * next() before any getter.
 */
package dorvira;

class DataPointIterator implements PointIterator {

    final DataPointSource source;
    private int currentIndex;
    private int nextIndex;

    DataPointIterator(DataPointSource source) {
        this.source = source;
        // -1 for currentIndex makes the first search start at row 0; -1 for nextIndex means no
        // search has been done yet.
        currentIndex = -1;
        nextIndex = -1;
    }

    public boolean hasNext() {
        return (peekIndex() >= 0);
    }

    public void next() {
        int peekIndex = peekIndex();
        if (peekIndex >= 0) {
            currentIndex = peekIndex;
            nextIndex = -1;
        } else {
            throw new RuntimeException("Iterator reached out");
        }
    }

    private int peekIndex() {
        // Repeated hasNext calls reuse one search until next() clears the cache.
        if (nextIndex < 0) {
            nextIndex = findNextIndex();
        }
        return nextIndex;
    }

    private int findNextIndex() {
        for (int i = currentIndex + 1; i < source.session.data.getPointCount(); i++) {
            if (source.series.contains(source.session.data.getXValue(i))) {
                return i;
            }
        }
        return -1;
    }

    public double getX() {
        return source.session.data.getXValue(currentIndex);
    }

    public double getY() {
        return source.session.residuals[currentIndex];
    }

    public int getIndex() {
        return currentIndex;
    }

}
