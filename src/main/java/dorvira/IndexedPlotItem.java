/*
 * Handle naming one point of a curve's peak source by index. The point value is read once, through
 * copy(), at construction. getSource asks the curve for its peak source on each call.
 */
package dorvira;

public class IndexedPlotItem extends Handle {

    private Curve source;
    private int index;
    private DoublePoint data;

    public IndexedPlotItem(Curve source, int index) {
        this.source = source;
        this.index = index;
        data = source.getFunction().getPoint(index).copy();
    }

    public int getIndex() {
        return index;
    }

    public ParametricCurve getSource() {
        return source.getFunction();
    }

    public DoublePoint getData() {
        return data;
    }

}
