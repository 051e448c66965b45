package dorvira;

/**
 *
 * Column stats: first, last index indexes of real values, not (NaN)s. and data range of real data.
 */

class ColumnStats {
    private final int firstIndex;
    private final int lastIndex;
    private final Range range;

    public ColumnStats(int firstIndex, int lastIndex, Range range) {
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.range = range;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public Range getRange() {
        return range;
    }    
}
