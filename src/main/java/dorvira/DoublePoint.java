/*
 * Mutable point with double coordinates: positions on the page or in data units, curve anchors
 * and offsets. The coordinates are public fields, read directly by the painters.
 */
package dorvira;

import java.awt.Point;

public class DoublePoint {

    public double x;
    public double y;

    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public DoublePoint(Point p) {
        this(p.x, p.y);
    }

    public DoublePoint(DoublePoint p) {
        this(p.x, p.y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public DoublePoint copy() {
        return new DoublePoint(this);
    }

    /**
     * Distance from p to the segment (x1,y1)-(x2,y2); the nearest end is used where the foot of
     * the perpendicular falls outside the segment.
     */
    public static double distanceToSegment(double x1, double y1, double x2, double y2, DoublePoint p) {
        return java.awt.geom.Line2D.ptSegDist(x1, y1, x2, y2, p.x, p.y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
