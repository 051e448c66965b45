/*
 * Outcome of moving or resizing a canvas entity with snapping: the edit that applies it, the
 * guides it snapped to (drawn while dragging) and where the entity's top left corner came to, in
 * page pixels.
 */
package dorvira;

public class SnapResult {

    private final PlotItem target;
    private final Command2 property;
    private final SnapCandidate snapLeft;
    private final SnapCandidate snapRight;
    private final SnapCandidate snapTop;
    private final SnapCandidate snapBottom;
    private final double offsetX;
    private final double offsetY;

    public SnapResult(PlotItem target, Command2 property, SnapCandidate snapLeft, SnapCandidate snapRight,
            SnapCandidate snapTop, SnapCandidate snapBottom, double offsetX, double offsetY) {
        this.target = target;
        this.property = property;
        this.snapLeft = snapLeft;
        this.snapRight = snapRight;
        this.snapTop = snapTop;
        this.snapBottom = snapBottom;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public PlotItem getTarget() {
        return target;
    }

    public Command2 getProperty() {
        return property;
    }

    public SnapCandidate getSnapLeft() {
        return snapLeft;
    }

    public SnapCandidate getSnapRight() {
        return snapRight;
    }

    public SnapCandidate getSnapTop() {
        return snapTop;
    }

    public SnapCandidate getSnapBottom() {
        return snapBottom;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }
}
