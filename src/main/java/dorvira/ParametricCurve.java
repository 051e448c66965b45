/*
 * Abstract base for curves whose shape depends on parameters held in Variable objects. Each
 * parameter is shown through a per-index scale and offset, so the shown value is raw * scale +
 * offset. initialize calls prepare, then setupParams, then afterInit, and runs only once per
 * instance. Subclasses declare parameters and points through defineParam and definePoint, and they
 * supply evaluate, recalculate and applyPoint. Changes from the mapping or the variables arrive at
 * onChanged, which recalculates and notifies CurveListeners. createCopies must run before
 * numericDerivative, because derivatives are evaluated on those working copies.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ParametricCurve extends NamedNode2 implements Refreshable2, VariableListener {
    private FitPlot graph = null;
    protected String name4; //Name, не label
    private int paramCount;
    private int pointCount;
    protected String[] paramNames;
    protected String[] paramDescriptions;
    private boolean initialized = false;
    protected Variable[] params;
    protected double[] paramScales;
    protected double[] paramOffsets;
    private ParametricCurve[] copies = null;
    protected String[] pointNames = null;
    protected DoublePoint[] points = null;
    private Canvas mapping = new Canvas(this);
    protected List paramOrder = new ArrayList();
    protected Map paramInfo = new HashMap();
    private ArrayList listeners = new ArrayList();
    private boolean updatingPoint = false;

    protected ParametricCurve(String name, int paramCount, int pointCount) {
        super("");
        this.name4 = name;
        this.paramCount = paramCount;
        this.pointCount = pointCount;
        mapping.addListener((Refreshable2) this);
    }

    @Override public List getChildList() {
        if (graph != null)
            return Collections.singletonList(graph);
        return Collections.EMPTY_LIST;
    }

    public FitPlot getGraph() {
        return graph;
    }

    public void setGraph(FitPlot graph) {
        this.graph = graph;
    }

    protected abstract ParametricCurve createInstance(DoubleRect bounds);

    protected abstract void setupParams(DoubleRect bounds);

    public ParametricCurve copy() {
        return copyWithBounds(new DoubleRect(0, 0, 1, 1));
    }

    public ParametricCurve copyWithBounds(DoubleRect bounds) {
        ParametricCurve newCurve = createInstance(bounds);
        newCurve.initialize(bounds);
        return newCurve;
    }

    /**
     * Arrays are sized from the constructor counts only when params is still null. setupParams
     * runs after they exist, because defineParam and definePoint write into them.
     */
    public void initialize(DoubleRect bounds) {
        if (initialized) return;
        if (params == null) {
            this.params = new Variable[paramCount];
            this.paramScales = new double[paramCount];
            this.paramOffsets = new double[paramCount];
            this.paramNames = new String[paramCount];
            this.paramDescriptions = new String[paramCount];
            this.pointNames = new String[pointCount];
            this.points = new DoublePoint[pointCount];
        }
        setMapping(new Canvas(this, bounds.getMinX(), bounds.getMaxX()));
        prepare();
        setupParams(bounds);
        afterInit();
        initialized = true;
    }

    /**
     * An index outside the parameter array is ignored. Scale 1 and offset 0 make the shown value
     * equal the raw value until they are changed.
     */
    protected final void defineParam(int index, String name, String description, double value, boolean passthrough, boolean hintBounds, double min, double max) {
        if (index < 0 || index >= params.length) return;
        paramScales[index] = 1;
        paramOffsets[index] = 0;
        paramNames[index] = name;
        paramDescriptions[index] = description;
        Variable v = new Variable(name, value, min, max, passthrough, hintBounds);
        v.addCurve(this);
        params[index] = v;
    }

    /**
     * The old variable stops referring to this curve before the new one is attached, so later
     * edits to the old variable no longer reach it.
     */
    public final void replaceParam(int index, Variable variable) {
        if (index < 0 || index >= params.length) return;
        if (params[index] != null)
            params[index].removeCurve(this);
        variable.addCurve(this);
        params[index] = variable;
        recalculate();
        notifyChanged();
    }

    /**
     * Example: raw 3 with scale 2 and offset 1 gives 7. setParamValue(index, 7) stores (7 - 1) / 2
     * = 3, which needs a nonzero scale.
     */
    public final double getParamValue(int index) {
        return params[index].getValue() * paramScales[index] + paramOffsets[index];
    }

    public final void setParamValue(int index, double value) {
        params[index].setValue((value - paramOffsets[index])/paramScales[index]);
    }

    public final double toRawValue(int index, double value) {
        return (value - paramOffsets[index]) / paramScales[index];
    }

    /**
     * Only the scale's magnitude widens the spread; the offset shifts values and leaves spread
     * unchanged.
     */
    public final double getParamUncertainty(int index) {
        return params[index].getHint() * Math.abs(paramScales[index]);
    }

    public final double getParamScale(int index) {
        return paramScales[index];
    }

    public final double getParamOffset(int index) {
        return paramOffsets[index];
    }

    /**
     * Returns the array itself, so writes by the caller change this curve's offsets without
     * triggering recalculate.
     */
    public final double[] getParamOffsets() {
        return paramOffsets;
    }

    public final double[] getParamScales() {
        return paramScales;
    }

    public final void setParamScale(int index, double scale) {
        paramScales[index] = scale;
        recalculate();
        notifyChanged();
    }

    public final void setParamOffset(int index, double offset) {
        paramOffsets[index] = offset;
        recalculate();
        notifyChanged();
    }

    protected final void defineParam(int index, String name, String description, double value) {
        defineParam(index, name, description, value, true, false, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    protected final void definePoint(int index, String name) {
        pointNames[index] = name;
        points[index] = new DoublePoint(0.0, 0.0);
    }

    public abstract double evaluate(double x);

    public double evaluate(double x, int index) {
        return evaluate(x);
    }

    /**
     * Each copy starts from copy() and takes this curve's scales and offsets, so its raw values
     * map to the same shown values.
     */
    public void createCopies(int count) {
        copies = new ParametricCurve[count];
        for (int i = 0; i < count; i++) {
            ParametricCurve copy = copy();
            for (int j = 0; j < params.length; j++) {
                copy.paramScales[j] = paramScales[j];
                copy.paramOffsets[j] = paramOffsets[j];
            }
            copies[i] = copy;
        }
    }

    public void clearCopies() {
        for (int i = 0; i < copies.length; i++)
            copies[i] = null;
        copies = null;
    }

    // Central-difference derivative at x with respect to the given parameter, computed on a prepared copy
    protected double numericDerivative(double x, int index, int copyIndex) {
        // Raw values are copied into the working copy first, so each call starts from this curve's
        // current parameters no matter what the previous call left behind.
        ParametricCurve curve = copies[copyIndex];
        Variable[] vars = curve.params;
        for (int i = 0; i < this.params.length; i++)
            vars[i].setValue(this.params[i].getValue());
        curve.refresh2();

        double h = 1e-5;
        Variable v = vars[index];
        double param = v.getValue();
        v.setAutoUpdate(false);
        // The step is relative to the parameter. Example: param 2 gives absh 2e-5 and the quotient
        // (f(2 + 2e-5) - f(2 - 2e-5)) / 4e-5. A negative param gives a negative step, which flips
        // the numerator and the denominator together and keeps the result.
        double absh = param * h;
        while (absh == 0 && h < 0.1) {
            h *= 10;
            absh = param * h;
        }
        // For a zero parameter, the loop raises h by factors of ten while param * h stays 0, and
        // the absolute step h is then used instead.
        if (absh == 0) absh = h;
        v.setValue(param - absh);
        curve.refresh2();
        double fa = curve.evaluate(x);
        v.setValue(param + absh);
        curve.refresh2();
        double fb = curve.evaluate(x);
        return (fb - fa) / (2.0 * absh);
    }

    public final String[] getParamNames() {
        return paramNames;
    }

    public final String[] getParamDescriptions() {
        return paramDescriptions;
    }

    public final String getParamName(int index) {
        return paramNames[index];
    }

    public final String getParamDescription(int index) {
        return paramDescriptions[index];
    }

    public final String[] getPointNames() {
        return pointNames;
    }

    public void setPoints(DoublePoint[] points) {
        this.points = points;
    }

    public final DoublePoint[] getPoints() {
        return points;
    }

    public final DoublePoint getPoint(int index) {
        return points[index];
    }

    protected final void updatePoint(int i, double x) {
        points[i] = new DoublePoint(x, evaluate(x));
    }

    /**
     * updatingPoint suppresses onChanged work while applyPoint sets variables, so recalculate and
     * notifyChanged run once after all updates.
     */
    public final void setPoint(int i, DoublePoint p) {
        updatingPoint = true;
        applyPoint(i, p);
        recalculate();
        updatingPoint = false;
        notifyChanged();
    }

    protected abstract void applyPoint(int i, DoublePoint p);

    @Override
    public void refresh3() {
        notifyDetached();
    }

    @Override
    public void onChanged() {
        afterInit();
        if (!updatingPoint) {
            recalculate();
            notifyChanged();
        }
    }

    public void refresh2() {
    }

    @Override
    public void onNotify(int type) {
    }

    protected abstract void recalculate();

    public final Canvas getMapping() {
        return mapping;
    }

    public void setMapping(Canvas v) {
        mapping.copyFrom(v);
    }

    public abstract String getTypeName();

    protected abstract void prepare();

    protected abstract void afterInit();

    protected void addParamInfo(String name, String displayName, String description) {
        paramOrder.add(name);
        paramInfo.put(name, new ParamInfo(name, displayName, description));
    }

    protected void setParamInfo(String name, double value, double error) {        
        ((ParamInfo)paramInfo.get(name)).setValue(value);
        ((ParamInfo)paramInfo.get(name)).setError(error);
    }

    public List getParamOrder() {
        return Collections.unmodifiableList(paramOrder);
    }

    public double getParamInfoValue(String name) {
        return ((ParamInfo)paramInfo.get(name)).getValue();
    }

    public final void addListener(CurveListener listener) {
        if (listener == null) return;
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public final void removeListener(CurveListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in registration order; addListener drops null and duplicate entries.
     */
    protected void notifyChanged() {
        for (Object item : listeners) {
            CurveListener listener = (CurveListener)item;
            listener.onCurveChanged(this);
        }
    }

    protected void notifyDetached() {
        for (Object item : listeners) {
            CurveListener listener = (CurveListener)item;
            listener.onCurveDetached(this);
        }
    }

    /**
     * Requires an initialized curve. The copy gets its own Variable objects holding the shown
     * values, with scale 1 and offset 0, so it evaluates the same without this curve's transforms.
     * setParams then detaches the copy from the variables its own initialize defined.
     */
    public ParametricCurve deepCopy() {
        if (!initialized) throw new RuntimeException("Not inited curve!");
        ParametricCurve copy = copy();
        copy.setGraph(graph);
        copy.setMapping(mapping.copy());
        copy.setName(this.getLabel());
        Variable[] cParams = new Variable[this.params.length];
        copy.paramNames = new String[this.params.length];
        copy.paramDescriptions = new String[this.params.length];
        copy.paramScales = new double[this.params.length];
        copy.paramOffsets = new double[this.params.length];
        copy.paramCount = this.params.length;
        for (int i = 0; i < this.params.length; i++) {
            cParams[i] = this.params[i].copy();
            cParams[i].addCurve(copy);
            cParams[i].setValue(this.getParamValue(i));
            copy.paramScales[i] = 1;
            copy.paramOffsets[i] = 0;
            copy.paramNames[i] = this.paramNames[i];
            copy.paramDescriptions[i] = this.paramDescriptions[i];
        }
        copy.setParams(cParams);
        
        DoublePoint[] ps = new DoublePoint[this.points.length];
        copy.pointNames = new String[this.points.length];
        copy.pointCount = this.pointCount;
        for (int i = 0; i < this.points.length; i++) {
            ps[i] = this.points[i].copy();
            copy.pointNames[i] = this.pointNames[i];
        }
        copy.setPoints(ps);

        return copy;
    }

    @Override
    public String toString() {
        if(this instanceof RawCurve)
            return getLabel();
        else
            return getName() + " '" + getLabel() + "'";
    }

    /**
     * Scans the graph's curves for one whose function equals this curve and returns its position.
     * It returns -1 for a RawCurve or when no match is found, and needs a graph to be set.
     */
    public int getIndexInGraph() {
        if(this instanceof RawCurve)
            return -1;
        int index = 0;
        while (index < graph.getCurves().size() && !((Curve)graph.getCurves().get(index)).getFunction().equals(this))
            index++;
        if (index >= graph.getCurves().size())
            return -1;
        return index;
    }

    public final String getName() {
        return name4;
    }

    public boolean isValid() {
        return initialized;
    }

    public Variable[] getParams() {
        return params;
    }

    public Variable getParam(int i) {
        return params[i];
    }

    public int getParamCount(){
        return params.length;
    }

    /**
     * Every old variable is detached and every new one attached before recalculate, so only the
     * new set reports changes to this curve.
     */
    public void setParams(Variable[] params) {
        Variable[] oldParams = this.params;
        for (Variable p : oldParams) {
            p.removeCurve(this);
        }
        this.params = params;
        for (Variable p : this.params) {
            p.addCurve(this);
        }
        recalculate();
    }
}
