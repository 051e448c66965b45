package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a variable used in a function.  Variables can be shared between
 * several curves with the value, minimum value, maximum value and enabled status being
 * the same everywhere
 */
public final class Variable extends Item {

	private final String name;

	private double value;

	private double min = -Double.MAX_VALUE;

	private double max = Double.MAX_VALUE;

	private double hint = -1;

	private boolean enabled = true;

	private boolean fixed = false;

	private final List listeners = new ArrayList();

	private final List curves = new ArrayList();

	private boolean autoUpdate = true;

	/**
	 * Constructs a new Variable.
	 * 
	 * @param name
	 *            the name of the variable
	 * @param value
	 *            the value this variable will have in various expressions
     * @param min the minimum value of this variable
     * @param max the maximum value of this variable
     * @param enabled
     *            whether the variable is enabled
     * @param fixed if true, {@link #setValue(double)} leaves the value unchanged
     */
    public Variable(String name, double value, double min, double max, boolean enabled, boolean fixed) {
        this.name = name;
        this.value = value;
        this.min = min;
        this.max = max;
        this.enabled = enabled;
        this.fixed = fixed;
    }

    /** Creates an exact copy of this variable. The copy is not part of any curve */
    public Variable copy() {
        Variable v = new Variable(name, value, min, max, enabled, fixed);
        v.hint = hint;
        return v;
    }

    @Override
    public String getLabel() {
		return name;
	}

    public void setAutoUpdate(boolean b) {
        autoUpdate = b;
        if (b) notifyChanged();
    }

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		if (!fixed) setValueAndRefresh(value);
	}

	public void setValueAndRefresh(double value) {
		this.value = value;
        if (autoUpdate) {
			notifyChanged();
			notifyListeners(UPDATE_VALUE);
		}
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getHint() {
		return hint;
	}

	/** Sets the hint value and notifies the listeners */
	public void setHint(double hint) {
		this.hint = hint;
        if (autoUpdate) notifyListeners(UPDATE_VALUE);
    }

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
		notifyListeners(UPDATE_FIXED);
	}

	public void addCurve(ParametricCurve k) {
		curves.add(k);
	}

	public void removeCurve(ParametricCurve k) {
		curves.remove(k);
	}

	public boolean isShared() {
		return getUsages().size() > 1;
	}

	public final List getUsages() {
		return findUsages(true);
	}

	/** Finds all usages of this variable */
	public final List findUsages(boolean valid) {
        final List usages = new ArrayList(2);

		for (Iterator i = curves.iterator(); i.hasNext(); ) {
            ParametricCurve k = (ParametricCurve) i.next();
            if (valid && !k.isValid()) continue;
            for (int j = 0; j < k.getParamCount(); j++) {
				if (k.getParam(j).equals(this)) {
					CurveUsage y = new CurveUsage(k, j);
					if ( !usages.contains(y))
						usages.add(y);
				}
			}
		}
		return usages;
	}

	public void notifyChanged() {
		for (Iterator i = curves.iterator(); i.hasNext(); ) {
            ParametricCurve k = (ParametricCurve) i.next();
            k.onChanged();
		}
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((VariableListener) i.next()).onChanged();
		}
	}

	public void addListener(VariableListener listener) {
		if ( !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(VariableListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners(int op) {
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((VariableListener) i.next()).onNotify(op);
		}
	}

	static final int UPDATE_VALUE = 3;
	static final int UPDATE_FIXED = 5;
    
	@Override
	public ParametricCurve getParent() {
		if (curves.isEmpty()) return null;
		return (ParametricCurve) curves.get(0); //return first curve         
	}

}
