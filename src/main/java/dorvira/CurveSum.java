/*
 * Sums several parametric curves into one model whose parameter vector is the distinct non-fixed
 * variables of those curves, in order of first appearance. Constructors add components and then
 * call rebuildIndex, which maps each variable index to the curve slots that read it. setValues,
 * getValues, hints, labels and evaluateDerivative all share that index. allocate must run before
 * evaluate is called with a copy slot, and release drops those copies.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the sum of several curves
 */
public class CurveSum implements CurveModel {
    private List curves = new ArrayList();
    private List components = new ArrayList();
    /**
     * Position in this list is the parameter index for every array-based method; a variable shared
     * by two curves appears once.
     */
    private List variables = new ArrayList();
    /**
     * For each variable index, the CurveUsage entries (curve, parameter slot) of this sum's curves
     * that read that variable.
     */
    private List[] termsByVariable;
    private String[] labels;
    private FitPlot context;

    public CurveSum(FitPlot context, List components) {
        this.context = context;

        for (Curve l : (List<Curve>) components) {

            // Components whose isSum() is false are left out of the model.
            if (l.isSum()) addComponent(l);
        }
        rebuildIndex();
    }

    public CurveSum(FitPlot context, Curve component) {
        this.context = context;
        addComponent(component);
        rebuildIndex();
    }

    private void addComponent(Curve component) {
        components.add(component);
        ParametricCurve k = component.getFunction();
        curves.add(k);

        for (Variable x : k.params) {
            // Fixed variables get no index, so setValues never reaches them.
            if (!x.isFixed() && !variables.contains(x)) {
                variables.add(x);
            }
        }
    }

    public void setVariablesEnabled(boolean b) {
        for (Variable x : (List<Variable>) variables) {
            // Turning auto-update back on makes each Variable notify its curves and listeners
            // once.
            x.setAutoUpdate(b);
        }
    }

    @Override
    public void allocate(int parallelism) {
        // Each curve makes one copy per parallel slot, and evaluate passes the slot number through
        // to these copies.
        for (ParametricCurve k : (List<ParametricCurve>) curves) {
            k.createCopies(parallelism);
        }
    }

    @Override
    public void release() {
        for (ParametricCurve k : (List<ParametricCurve>) curves) {
            k.clearCopies();
        }
    }


    private void rebuildIndex() {
        termsByVariable = new ArrayList[variables.size()];
        labels = new String[variables.size()];
        for (int i = 0; i < variables.size(); i++) {
            termsByVariable[i] = new ArrayList();
            // getUsages returns only usages in valid curves; usages in curves outside this sum are
            // dropped below.
            for (CurveUsage y : (List<CurveUsage>) ((Variable)
                    variables.get(i)).getUsages()) {
                if (curves.contains(y.getCurve())) {
                    termsByVariable[i].add(y);
                    // If several usages match, the last one sets the label; a variable with no
                    // matching usage keeps a null label.
                    labels[i] = context.findCurve(y.getCurve()).getLabelPrimary() + " " + y.getCurve().getParamNames()[y.getIndex()];
                }
            }
        }
    }

    public List getCurves() {
        return curves;
    }


    @Override
    public synchronized void setValues(double[] values) { //todo assuming 1:1 correspoindece with variables
        for (int i = 0; i < values.length; i++) {
            ((Variable) variables.get(i)).setValue(values[i]);
        }
        // Curves refresh only after every variable holds its new value, so no curve sees a
        // half-updated vector.
        for (ParametricCurve k : (List<ParametricCurve>) curves) {
            k.refresh2();
        }
    }

    @Override
    public double[] getValues() {
        double[] values = new double[variables.size()];
        for (int i = 0; i < variables.size(); i++) {
            values[i] = ((Variable) variables.get(i)).getValue();
        }
        return values;
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * Same body as setHints, but serialized with setValues on this object's lock.
     */
    public synchronized void setHintsSynchronized(double[] hints) { //todo assuming 1:1 correspoindece with variables
        for (int i = 0; i < hints.length; i++) {
            ((Variable) variables.get(i)).setHint(hints[i]);
        }
    }

    public double[] getHints() {
        double[] hints = new double[variables.size()];
        int i = 0;
        for (Variable x : (List<Variable>) variables) {
            hints[i++] = x.getHint();
        }
        return hints;
    }


    @Override
    public double evaluate(double x, int parameter) {
        // The int is forwarded unchanged to each curve as its copy slot, not as a variable index.
        double sum = 0;
        for (ParametricCurve k : (List<ParametricCurve>) curves) {
            sum += k.evaluate(x, parameter);
        }
        return sum;
    }

    @Override
    public double evaluateDerivative(double x, int parameter, int order) { //todo assuming 1:1 correspoindece with variables
        // A shared variable's derivative is the sum over the curves using it; for example, a
        // variable read as slot 0 of curve A and slot 2 of curve B gives dA/d0 + dB/d2.
        double sum = 0;
        for (CurveUsage y : (List<CurveUsage>) termsByVariable[parameter]) {
            sum += y.getCurve().numericDerivative(x, y.getIndex(), order);
        }
        return sum;
    }

    public void refreshVariables() {
        for (Variable x : (List<Variable>) variables) {
            x.notifyChanged();
        }
    }

    public void setHints(double[] hints) { //todo assuming 1:1 correspoindece with variables
        for (int i = 0; i < hints.length; i++) {
            ((Variable) variables.get(i)).setHint(hints[i]);
        }
    }

    @Override
    public String toString() {
		if (components.size() == 1)
        	return ( (Curve) components.get(0) ).toString();
		else
			return "Sum";
    }
}
