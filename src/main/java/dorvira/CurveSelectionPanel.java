/*
 * Lets the user pick curves from a curve collection for each input of a computed table, and turns
 * the choice into OperationSpec objects. The constructor takes the collection's subtracted curves
 * as the preselection and falls back to its fit curves. It then builds one of three layouts: a
 * notice when there are no inputs, a fixed label for a single input, or one combo box per input.
 * For a single input with a preselection, buildResult makes one spec per curve; otherwise it makes
 * one spec from the combo boxes.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

public class CurveSelectionPanel extends SourcePanel {

	private CurveCollection source3;
	private List names;
	/**
	 * Replaced in the constructor by the collection's subtracted-curve list.
	 */
	private List selected = new ArrayList();
	private List rows = new ArrayList();

	public CurveSelectionPanel(ComputedTable s, CurveCollection c) {
		super(s);
		source3 = c;
		// Option keys serve as the input names here, one row for each.
		names = s.getOptionKeys();
		selected = c.getSubtractedCurves();
		buildRows();
	}

	private void buildRows() {
		Box vbox = Box.createVerticalBox();
		setLayout(new BorderLayout());
		add(vbox, BorderLayout.CENTER);

		// Falls back to the fit curves by adding them into the list that getSubtractedCurves
		// returned.
		if (selected.isEmpty()) {
			selected.addAll(source3.getFitCurves());
		}
		if (names.isEmpty()) {
			Component row = ComponentRows.createRow(new Component[]{//
							new JLabel("No input data")}//
					);
			vbox.add(row);
			setInputEnabled(false);
		} else if (names.size() == 1) {
			// a single input curve gets a label instead of a combo box
			Component row = ComponentRows.createRow(new Component[]{//
							new JLabel(getSource().getLabel((String) names.get(0)) + ":"), //
							new JLabel(selected.isEmpty() ? "All curves" : "Selected curves")}//
					);
			vbox.add(row);
			setInputEnabled(false);
		} else {
			addRows(vbox);
		}
	}

	private void addRows(Box vbox) {
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			// The second argument is true when the table's output for this name is not enabled.
			CurveComboBox b = new CurveComboBox(source3, !getSource().isOutputEnabled(name));
			rows.add(b);
			Component row = ComponentRows.createRow(new Component[]{//
							new JLabel(getSource().getLabel(name) + ":"), //
							b});
			vbox.add(row);
			vbox.add(Box.createVerticalStrut(3));
			if (!selected.isEmpty()) {
				// The i-th combo box gets the i-th preselected curve. Rows beyond the preselection
				// keep their default, unless the output is disabled.
				if (i < selected.size()) {
					CurveSeries s = (CurveSeries) selected.get(i);
					b.selectCurve(s);
				} else if (!getSource().isOutputEnabled(name)) {
					// disabled: if different column pre-selected, clear selection
					b.selectCurve(null);
				}
			}
			b.addActionListener(new CurveRowListener(this));
		}
	}

	@Override
	public List buildResult() {
		List items = new ArrayList();
		// With one input and curves c1 and c2 selected, this makes two specs, each holding one
		// curve under the single input name.
		if (names.size() == 1 && selected.size() > 0) {
			for (Iterator iter = selected.iterator(); iter.hasNext();) {
				CurveItem s = (CurveItem) iter.next();
				OperationSpec spec = newResult();
				spec.setItem((String) names.get(0), s);
				items.add(spec);
			}
		} else {
			// With no input names the loop does not run, so one spec with no items is returned.
			OperationSpec spec = newResult();
			for (int i = 0; i < names.size(); i++) {
				spec.setItem((String) names.get(i), (CurveItem) ((CurveComboBox) rows.get(i)).getSelectedCurve());
			}
			items.add(spec);
		}
		return items;
	}

	@Override
	public void clearValues() {
		// Only the combo boxes built by addRows are in rows, so the label-only layouts release
		// nothing here.
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			CurveComboBox item = (CurveComboBox) iter.next();
			item.unregisterListeners();
		}
	}

}
