/*
 * Axis-aligned rectangle in double coordinates, built from one Range per axis; scaling and
 * intersection transform each axis separately. The min and max getters return each range's from
 * and to ends as given, while contains uses the sorted ends. So a rectangle with a reversed range
 * still tests points correctly.
 */
package dorvira;

import java.awt.Point;

public class DoubleRect {

    private final Range rangeX;
    private final Range rangeY;

    /**
     * Arguments come in x, y, x, y order: the two minimums first, then the two maximums.
     */
    public DoubleRect(double minX, double minY, double maxX, double maxY) {
        rangeX = new Range(minX, maxX);
        rangeY = new Range(minY, maxY);
    }

    public DoubleRect(Range rangeX, Range rangeY) {
        this.rangeX = rangeX;
        this.rangeY = rangeY;
    }

    public DoubleRect scale(double factorX, double factorY) {
        return new DoubleRect(rangeX.scale(factorX), rangeY.scale(factorY));
    }

    /**
     * The integer point coordinates are tested directly, in the same coordinate space as the
     * ranges.
     */
    public boolean contains(Point point) {
        return contains(point.x, point.y);
    }

    public boolean contains(double x, double y) {
        return rangeX.contains(x) && rangeY.contains(y);
    }

    public double getMinX() {
        return rangeX.getFrom();
    }

    public double getMinY() {
        return rangeY.getFrom();
    }

    public double getMaxX() {
        return rangeX.getTo();
    }

    public double getMaxY() {
        return rangeY.getTo();
    }

    public double getWidth() {
        return rangeX.getLength();
    }

    public double getHeight() {
        return rangeY.getLength();
    }

    public double getCenterX() {
        return rangeX.getCenter();
    }

    public double getCenterY() {
        return rangeY.getCenter();
    }

    public Range getRangeX() {
        return rangeX;
    }

    public Range getRangeY() {
        return rangeY;
    }

    public DoubleRect intersect(DoubleRect other) {
        return new DoubleRect(rangeX.intersect(other.rangeX), rangeY.intersect(other.rangeY));
    }

    @Override
    public String toString() {
        return "RectD{" + "rangeX=" + rangeX + ", rangeY=" + rangeY + '}';
    }

}
