/*
 * Function curve: the plot of a ParametricCurve (a fit component, the fit sum, a formula). In a
 * Fit Plot its flag says whether it is part of the fitted sum; being shown is the curve's
 * visibility.
 */
package dorvira;

public class Curve extends LeafPlotItem implements CurveListener {

    private boolean sum = true;
    private boolean highlighted = false;

    public Curve(ParametricCurve function) {
        super(function, new PlotStyle());
        function.addListener((CurveListener) this);
    }

    /** New parameters or anchor points of the function (code 50). */
    @Override
    public void onCurveChanged(ParametricCurve function) {
        fireItemChanged(50);
    }

    /** The function's interval changed (code 51). */
    @Override
    public void onCurveDetached(ParametricCurve function) {
        fireItemChanged(51);
    }

    /** The legend name, under which the Join dialog lists the curve. */
    @Override
    public String toString() {
        return getLabelPrimary();
    }

    public ParametricCurve getFunction() {
        return (ParametricCurve) getParent2();
    }

    public boolean isSum() {
        return sum;
    }

    /**
     * Taking a curve into or out of the sum changes the fitted function (code 3).
     */
    public void setSum(boolean sum) {
        if (this.sum != sum) {
            this.sum = sum;
            fireItemChanged(3);
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            fireItemChanged(6);
        }
    }

    /**
     * The anchor points of a curve can be dragged in its own axes.
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * A function spans no data range of its own; the axes take their range from the data.
     */
    @Override
    protected AxisRanges createLegend() {
        AxisRanges ranges = new AxisRanges();
        ranges.setRange(Axis.X, new AxisRange(new Bound(Double.NaN), new Bound(Double.NaN), Double.NaN));
        ranges.setRange(Axis.Y, new AxisRange(new Bound(Double.NaN), new Bound(Double.NaN), Double.NaN));
        return ranges;
    }

    protected void copyPropertiesTo(Curve copy) {
        super.copyPropertiesTo(copy);
        copy.sum = sum;
    }

    @Override
    public Curve duplicate() {
        Curve copy = new Curve(getFunction().deepCopy());
        copyPropertiesTo(copy);
        return copy;
    }

    @Override
    public Curve copyWithParent(NamedNode2 parent) {
        Curve copy = new Curve((ParametricCurve) parent);
        copyPropertiesTo(copy);
        return copy;
    }
}
