/*
 * Keeps the two phase correction values of a ComputedTable, "const_phase" and "linear_phase", in
 * two expression fields. loadFrom and applyTo fill the fields from the table, and writeTo copies
 * the field values back under the same keys.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;

/** Options of the phase correction: the constant phase and the phase per unit of sampling. */
public class PhaseCorrectionPanel extends SelectionPanel {

	private ExpressionField constPhaseField = new ExpressionField(10);
	private ExpressionField linearPhaseField = new ExpressionField(10);

	public PhaseCorrectionPanel() {
		Box content = Box.createVerticalBox();
		content.add(ComponentRows.createRow(new Component[]{new JLabel("Constant Phase (rad):"), constPhaseField}));
		content.add(Box.createVerticalStrut(5));
		content.add(ComponentRows.createRow(new Component[]{new JLabel("Linear Phase (rad per unit):"), linearPhaseField}));

		setLayout(new BorderLayout());
		add(content, BorderLayout.NORTH);

		// An action event in either field, such as Enter, calls the inherited notifyListeners, so
		// listeners hear of the change without waiting for writeTo.
		constPhaseField.addActionListener(e -> notifyListeners());
		linearPhaseField.addActionListener(e -> notifyListeners());
	}

	@Override
	protected void refreshEditors() {
	}

	@Override
	public void applyTo(ComputedTable params) {
		// Reads the table into the fields; writeTo does the reverse with the same two keys.
		constPhaseField.setValue(params.getDoubleProperty("const_phase"));
		linearPhaseField.setValue(params.getDoubleProperty("linear_phase"));
	}

	@Override
	public void loadFrom(ComputedTable params) {
		applyTo(params);
	}

	@Override
	protected void writeTo(ComputedTable params) {
		params.setDoubleProperty("const_phase", constPhaseField.getValue());
		params.setDoubleProperty("linear_phase", linearPhaseField.getValue());
	}
}
