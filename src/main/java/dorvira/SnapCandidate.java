/*
 * A guide an entity snapped to: an edge or the centre line of another entity, vertical (type 0,
 * an x coordinate) or horizontal (type 1, a y coordinate), in page units.
 */
package dorvira;

public class SnapCandidate {

    private final PlotItem target;
    private final double coordinate;
    private final int type;

    public SnapCandidate(PlotItem target, double coordinate, int type) {
        this.target = target;
        this.coordinate = coordinate;
        this.type = type;
    }

    public PlotItem getTarget() {
        return target;
    }

    public double getCoordinate() {
        return coordinate;
    }

    public int getType() {
        return type;
    }
}
