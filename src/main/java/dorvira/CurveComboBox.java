/*
 * Combo box listing curve series, optionally followed by a "<None>" string entry. Its model
 * repaints the rows when a listed series changes, and the lookups return null or fall back to
 * "<None>" when no curve matches.
 */
package dorvira;

import java.util.List;

import javax.swing.JComboBox;

public class CurveComboBox extends JComboBox {

	public CurveComboBox(CurveCollection collection, boolean addNone) {
		this(collection.getFitCurves(), addNone);
	}

	public CurveComboBox(List ls, boolean addNone) {
		this();
		for (CurveSeries it : (List<CurveSeries>) ls)
			addItem(it);
		if (addNone)
			addItem("<None>");
	}

	public CurveComboBox() {
		super(new CurveComboBoxModel());
		setRenderer(new CurveCellRenderer2(this));
		// Width comes from a sample string rather than from the entries. The resulting preferred
		// size is then pinned as the maximum, so layouts cannot stretch the box.
		setPrototypeDisplayValue("A - Column 123456789");
		setPreferredSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
	}

	public CurveSeries getSelectedCurve() {
		Object obj = getSelectedItem();
		if (obj instanceof CurveSeries)
			return (CurveSeries) obj;
		else
			return null;
	}

	public void selectCurve(CurveSeries item) {
		for (int i = 0; i < getItemCount(); i++) {
			Object curve = getItemAt(i);
			if (curve.equals(item)) {
				setSelectedItem(item);
				return;
			}
		}
		// Reached when the item is absent or null, since no entry equals null.
		setSelectedItem("<None>");
	}

	/**
	 * Detaches the model's listener from every listed series; the entries themselves stay in the
	 * box.
	 */
	public void unregisterListeners() {
		((CurveComboBoxModel) getModel()).unregisterAll();
	}

}
