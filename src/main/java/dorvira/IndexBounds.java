/*
 * Inclusive integer index rectangle: first and last column and row of a matrix sub-range, or the
 * pixel bounds of a colour bar.
 */
package dorvira;

public class IndexBounds {

    private final int xFirst;
    private final int yFirst;
    private final int xLast;
    private final int yLast;

    public IndexBounds(int xFirst, int yFirst, int xLast, int yLast) {
        this.xFirst = xFirst;
        this.yFirst = yFirst;
        this.xLast = xLast;
        this.yLast = yLast;
    }

    public int getXFirst() {
        return xFirst;
    }

    public int getYFirst() {
        return yFirst;
    }

    public int getXLast() {
        return xLast;
    }

    public int getYLast() {
        return yLast;
    }
}
