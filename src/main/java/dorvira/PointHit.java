package dorvira;

import java.awt.Point;

/**
 * Handle recording a PlotItem, a point index and a screen location.
 */
public class PointHit extends Handle {

    private final PlotItem target;
    private final int index;
    private final Point location;
    
    public PointHit(PlotItem target, int index, Point location) {
        this.target = target;
        this.index = index;
        // Point.getLocation returns a new Point, so later changes to the caller's Point do not
        // reach this hit.
        this.location = location.getLocation();
    }
    
    public PlotItem getTarget() {
        return target;
    }

    public int getIndex() {
        return index;
    }

    public Point getLocation() {
        return location;
    }
    
}
