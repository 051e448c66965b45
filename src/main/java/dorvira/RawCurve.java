/*
 * Represents the pointwise sum of a list of Curve objects: evaluate adds up the function values of
 * the components that are currently enabled. Setting the components attaches this object as an
 * item listener to each curve, so that later changes in those curves call onChanged. The
 * batching flag only delays the refresh done by setComponents and setBatching. Most of the fitting
 * hooks are empty overrides, because the sum has no parameters or control points of its own.
 */
package dorvira;

import java.util.Collections;
import java.util.List;

/**
 * Sum of the component curves which are currently enabled.
 */
public class RawCurve extends ParametricCurve implements PlotItemListener {

    /**
     * Graphs included in the sum - includes both enabled and disabled ones.
     */
    private List components = new UniqueList();

    /**
     * If set, re-calculation should not be completed until end of this batch operation.
     */
    private boolean batching = false;

    /**
     * Create a dummy function.
     */
    public RawCurve() {
        super("Sum", 0, 0);
    }

    public void setComponents(List components) {
        // The old curves must be detached before the list is cleared, otherwise they would keep
        // sending events to this sum.
        for (Object component : this.components) {
            Curve curve = (Curve) component;
            curve.removeItemListener(this);
        }
        this.components.clear();
        this.components.addAll(components);
        for (Object component : this.components) {
            Curve curve = (Curve) component;
            curve.addItemListener(this);
        }
        // With batching on, the recomputation is left to setBatching(false).
        if (!batching) {
            onChanged();
        }
    }

    public List getComponents() {
        return Collections.unmodifiableList(components);
    }

    /**
     * If set, re-calculation should not be completed until end of this batch operation.
     */
    public void setBatching(boolean batching) {
        this.batching = batching;
        // Turning batching off always triggers one refresh, even if nothing changed while it was
        // on.
        if (!batching) {
            onChanged();
        }
    }

    /** We are interested in changes inside the given curves. */
    @Override
    public void onItemChanged(CurveSeries item, int propertyCode) {
        // Ignore events from items that belong to this sum.
        if (this.equals(item.getParent2())) {
            return;
        }

        // Code 3 refreshes for every item. Code 50 refreshes only for an enabled Curve. The
        // batching flag is not checked here, so these events refresh even during a batch.
        if (propertyCode == 3) {
            onChanged();
        } else if (propertyCode == 50 && item instanceof Curve && ((Curve) item).isSum()) {
            onChanged();
        }
    }

    @Override
    protected void setupParams(DoubleRect extent) {

    }

    @Override
    public double evaluate(double arg) {
        // With no enabled component the sum is 0.0. With two enabled curves giving 1.5 and 2 at
        // arg, the result is 3.5.
        double sum = 0.0;
        for (Object component : components) {
            Curve curve = (Curve) component;
            if (curve.isSum()) {
                sum += curve.getFunction().evaluate(arg);
            }
        }
        return sum;
    }

    @Override
    protected double numericDerivative(double arg, int index, int step) {
        return 0.0;
    }

    @Override
    protected void applyPoint(int index, DoublePoint point) {

    }

    @Override
    protected void recalculate() {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void prepare() {

    }

    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public ParametricCurve createInstance(DoubleRect extent) {
        // The new sum shares the same Curve objects and registers itself as their listener too.
        // The extent argument is unused.
        RawCurve copy = new RawCurve();
        copy.setComponents(components);
        return copy;
    }

    @Override
    public void createCopies(int threadCount) {
        // Per-thread copies are made only on the component functions, since this sum evaluates by
        // delegating to them.
        for (Object component : this.components) {
            Curve curve = (Curve) component;
            curve.getFunction().createCopies(threadCount);
        }
    }

    @Override
    public void clearCopies() {
        for (Object component : this.components) {
            Curve curve = (Curve) component;
            curve.getFunction().clearCopies();
        }

    }

}
