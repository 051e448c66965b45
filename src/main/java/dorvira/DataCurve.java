/*
 * Linked curve: shows in a Figure a function curve that lives in a Fit Plot. It draws the same
 * function; its anchor points are moved in the Fit Plot only.
 */
package dorvira;

public class DataCurve extends Curve {

    private Curve curve;

    public DataCurve(Curve curve) {
        super(curve.getFunction());
        this.curve = curve;
    }

    public DataCurve(Curve curve, String label) {
        this(curve);
        setLabel(label);
    }

    public DataCurve(ParametricCurve function) {
        super(function);
    }

    public Curve getCurve() {
        return curve;
    }

    public void setCurve(Curve curve) {
        this.curve = curve;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public DataCurve duplicate() {
        DataCurve copy = curve != null ? new DataCurve(curve) : new DataCurve(getFunction());
        copyPropertiesTo(copy);
        return copy;
    }

    @Override
    public DataCurve copyWithParent(NamedNode2 parent) {
        DataCurve copy = new DataCurve((ParametricCurve) parent);
        copy.curve = curve;
        copyPropertiesTo(copy);
        return copy;
    }
}
