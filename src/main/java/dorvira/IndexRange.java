/*
 * Immutable rectangle of long index bounds, passed in minX, minY, maxX, maxY order but stored by
 * axis.
 */
package dorvira;

public class IndexRange {

    private final long minX;
    private final long maxX;
    private final long minY;
    private final long maxY;

    public IndexRange(long minX, long minY, long maxX, long maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * A range of rows from start to end, both included.
     */
    public IndexRange(int start, int end) {
        this(start, 0, end, 0);
    }

    public int start() {
        return (int) minX;
    }

    public int end() {
        return (int) maxX;
    }

    public long getMinX() {
        return minX;
    }

    public long getMaxX() {
        return maxX;
    }

    public long getMinY() {
        return minY;
    }

    public long getMaxY() {
        return maxY;
    }

    /**
     * No normalisation is applied, so the width is negative when maxX is below minX.
     */
    public long getWidth() {
        return maxX - minX;
    }

    public long getHeight() {
        return maxY - minY;
    }

    /**
     * Takes the larger minimums and the smaller maximums without checking for overlap: x spans [0,
     * 10] and [20, 30] give minX 20, maxX 10 and a width of -10.
     */
    public IndexRange intersect(IndexRange other) {
        long minX = Math.max(this.getMinX(), other.getMinX());
        long minY = Math.max(this.getMinY(), other.getMinY());
        long maxX = Math.min(this.getMaxX(), other.getMaxX());
        long maxY = Math.min(this.getMaxY(), other.getMaxY());
        return new IndexRange(minX, minY, maxX, maxY);
    }

    @Override
    public String toString() {
        return "RectL{" + "minX=" + minX + ", minY=" + minY + ", maxX=" + maxX + ", maxY=" + maxY + ", width=" + getWidth() + ", height=" + getHeight() + '}';
    }

}
