/*
 * Combo-box model that subscribes one refresh listener to each curve series it holds and
 * unsubscribes it as series are removed, so a change to any listed series refreshes all rows.
 * Entries that are not series, such as a "<None>" string, are stored without listener handling.
 */
package dorvira;

import java.util.Collection;
import java.util.Collections;

import javax.swing.DefaultComboBoxModel;

class CurveComboBoxModel extends DefaultComboBoxModel {

	/** Curve listener */
	private final ElementListener curveListener = new ModelRefreshListener(this);

	@Override
	public void addAll(int index, Collection c) {
		super.addAll(index, c);
		registerCurves(c);
	}

	@Override
	public void addAll(Collection col) {
		super.addAll(col);
		registerCurves(col);
	}

	@Override
	public void removeAllElements() {
		// Listeners are detached first, because once the model is cleared it can no longer
		// enumerate the series.
		unregisterAll();
		super.removeAllElements();
	}

	@Override
	public void removeElement(Object anObject) {
		unregisterCurves(Collections.singletonList(anObject));
		super.removeElement(anObject);
	}

	@Override
	public void removeElementAt(int index) {
		// The element is fetched before removal, because afterwards the index refers to a
		// different entry or to none.
		unregisterCurves(Collections.singletonList(getElementAt(index)));				
		super.removeElementAt(index);
	}

	@Override
	public void addElement(Object anObject) {
		super.addElement(anObject);
		registerCurves(Collections.singletonList(anObject));
	}

	// redeclared in this package so the curve listener can call it
	@Override
	protected void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}

	private void registerCurves(Collection col) {
		for (Object object : col) {
			if (object instanceof CurveSeries) {
				((CurveSeries) object).addListener(curveListener);
			}
		}
	}

	private void unregisterCurves(Collection col) {
		for (Object object : col) {
			if (object instanceof CurveSeries) {
				((CurveSeries) object).removeListener(curveListener);
			}
		}
	}

	/**
	 * Walks the current elements; the elements themselves stay in the model.
	 */
	public void unregisterAll() {
		for (int i = 0; i < getSize(); i++) {
			Object object = getElementAt(i);
			if (object instanceof CurveSeries) {
				((CurveSeries) object).removeListener(curveListener);
			}
		}
	}

}
