/*
 * Edits the settings of a smoothing operation: method, window points, polynomial order and
 * periodic boundary. Values move between the controls and a ComputedTable through applyTo,
 * loadFrom and writeTo, and the method index maps to OtherFunctionFactory.methodNames. The
 * updating flag is set while the panel changes its own controls. The control listeners skip
 * notifyListeners while it is set, so only user edits are reported. refreshEditors limits window
 * points to half the length of the shortest selected data.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class SmoothingPanel extends SelectionPanel {

	private NumericComboBox methodBox = new NumericComboBox();
	private SpinnerSliderPanel windowPoints = new SpinnerSliderPanel("Window Points:");
	/**
	 * The order starts at 2 and moves in steps of 2 between 2 and 30.
	 */
	private JSpinner orderSpinner = new JSpinner(new SpinnerNumberModel(2, 2, 30, 2));
	private JCheckBox periodicBox = new JCheckBox("Periodic");

	private Box orderRow = Box.createVerticalBox();
	private WarningField inXSelector;

	/**
	 * True while the panel changes its own controls; the listener classes read it.
	 */
	boolean updating = false;

	public SmoothingPanel() {
		// add methods
		for (int i = 0; i < OtherFunctionFactory.methodNames.length; i++)
			methodBox.addItem(OtherFunctionFactory.displayName(OtherFunctionFactory.methodNames[i]));
		// The items were added in methodNames order, which selectedMethod relies on;
		// savitzky_golay is preselected.
		methodBox.setSelectedItem(OtherFunctionFactory.displayName("savitzky_golay"));
		methodBox.setMaximumSize(methodBox.getPreferredSize());
		methodBox.setPreferredSize(methodBox.getPreferredSize());

		// Window points cannot go below 3.
		windowPoints.setMinimum2(3);

		// The order and window spinners take the method box's size so the rows line up.
		Dimension size = methodBox.getPreferredSize();
		orderSpinner.setPreferredSize(size);
		orderSpinner.setMaximumSize(size);
		windowPoints.getSpinner().setPreferredSize(size);
		windowPoints.getSpinner().setMaximumSize(size);

		inXSelector = new WarningField(this, "inX");

		Box content = Box.createVerticalBox();
		content.add(ComponentRows.createRow(new JLabel("Method:"), methodBox));
		content.add(Box.createVerticalStrut(5));
		content.add(windowPoints);
		content.add(Box.createVerticalStrut(5));
		content.add(orderRow);
		content.add(Box.createVerticalStrut(5));
		content.add(ComponentRows.createRow(new JLabel("Boundary Condition:"), periodicBox));
		content.add(Box.createVerticalStrut(5));
		content.add(ComponentRows.createRow(inXSelector));

		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);

		// Builds the order row for the default method before any listener is attached, so this
		// setup notifies no one.
		onMethodChange();
		refreshOrderControls();

		methodBox.addActionListener(new MethodChangeListener(this));
		windowPoints.addActionListener(new WindowPointsListener(this));
		orderSpinner.addChangeListener(new OrderChangeListener(this));
		periodicBox.addChangeListener(new BoundaryChangeListener(this));
	}

	void refreshOrderControls() {
		orderRow.removeAll();
		// Only savitzky_golay shows the order spinner. If the panel is already in a window, that
		// window is revalidated so the layout follows.
		if ("savitzky_golay".equals(selectedMethod()))
			addOrderControl();
		if (SwingUtilities.getWindowAncestor(orderRow) != null)
			SwingUtilities.getWindowAncestor(orderRow).validate();
	}

	private void addOrderControl() {
		orderRow.add(ComponentRows.createRow(new JLabel("Polinomial Order:"), orderSpinner));
	}

	void onMethodChange() {
	}

	@Override
	protected void refreshEditors() {
		clampWindowPoints();
		inXSelector.refresh();
	}

	private void clampWindowPoints() {
		// update window points maximum
		updating = true;
		// The window is at most half the shortest input and at most 32767; for example, 101 rows
		// gives 50. The updating flag keeps these changes from notifying listeners.
		int maxD = Math.min(32767, minDataLength() / 2);
		if (windowPoints.getValue() > maxD)
			windowPoints.setValue(maxD);
		windowPoints.setMaximum2(maxD);
		updating = false;
	}

	private int minDataLength() {
		// Starts at 2^30-1, so with nothing selected the cap falls to 32767. Each operation
		// contributes the shorter of its inX and inY tables.
		int len = (1 << 30) - 1;
		for (OperationSpec op : (List<OperationSpec>) getSelection()) {
			len = Math.min(len, Math.min(op.getData("inX").getRowCount(), op.getData("inY").getRowCount()));
		}
		return len;
	}

	@Override
	public void applyTo(ComputedTable params) {
		// Notifications stay off while the controls are set, but selecting the method still
		// rebuilds the order row through MethodChangeListener.
		updating = true;
		methodBox.setSelectedItem(OtherFunctionFactory.displayName(params.getStringProperty("method")));
		windowPoints.setValue(params.getIntProperty("points"));
		orderSpinner.setValue(params.getIntProperty("order"));
		// Any boundary value other than periodic unchecks the box, and writeTo then stores none.
		periodicBox.setSelected("periodic".equals(params.getStringProperty("boundary_condition")));
		updating = false;
	}

	@Override
	public void loadFrom(ComputedTable params) {
		applyTo(params);
	}

	private String selectedMethod() {
		// Relies on the methodBox items being in methodNames order.
		return OtherFunctionFactory.methodNames[methodBox.getSelectedIndex()];
	}

	@Override
	public void writeTo(ComputedTable params) {
		params.setStringProperty("method", selectedMethod());
		params.setIntProperty("points", windowPoints.getValue());
		params.setIntProperty("order", ((Number) orderSpinner.getValue()).intValue());
		params.setStringProperty("boundary_condition", periodicBox.isSelected() ? "periodic" : "none");
	}
}
