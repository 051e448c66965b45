/*
 * Rectangle with long corner coordinates (x1,y1)-(x2,y2), inclusive: the part of a colour-map
 * image that is drawn.
 */
package dorvira;

public class LongRect {

    private final long x1;
    private final long y1;
    private final long x2;
    private final long y2;

    public LongRect(long x1, long y1, long x2, long y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public long getX1() {
        return x1;
    }

    public long getY1() {
        return y1;
    }

    public long getX2() {
        return x2;
    }

    public long getY2() {
        return y2;
    }

    /**
     * The common part; empty when x2 < x1 or y2 < y1 of the result.
     */
    public LongRect intersect(LongRect other) {
        return new LongRect(Math.max(x1, other.x1), Math.max(y1, other.y1), Math.min(x2, other.x2), Math.min(y2, other.y2));
    }
}
