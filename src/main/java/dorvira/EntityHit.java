/*
 * Handle pairing a PlotItem with the result of copy() on the given point, taken when the hit is
 * built.
 */
package dorvira;

public class EntityHit extends Handle {

    private final PlotItem owner;
    private final DoublePoint data;

    public EntityHit(PlotItem owner, DoublePoint data) {
        this.owner = owner;
        this.data = data.copy();
    }

    public PlotItem getOwner() {
        return owner;
    }

    public DoublePoint getData() {
        return data;
    }

}
