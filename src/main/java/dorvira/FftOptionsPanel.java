/*
 * Edits FFT settings: sampling interval, direction, the sign of the exponent in the forward
 * transform, 1/N normalization and zero-frequency centring. applyTo and loadFrom copy boolean
 * properties of a ComputedTable into the controls, and writeTo copies them back. refreshEditors
 * fills the sampling interval from the step of the "inSampl" column of the first selected
 * operation, when that column exists. Every control shares one FftOptionsListener, so any change
 * reaches notifyListeners.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class FftOptionsPanel extends SelectionPanel {
	/**
	 * Shown in scientific notation; its value goes to settings only when no "inSampl" column
	 * supplies the step.
	 */
	private ExpressionField samplingField = new ExpressionField();

	private JRadioButton minusOneRadio = new JRadioButton("-1 (Default)");
	private JRadioButton plusOneRadio = new JRadioButton("+1");
	private JRadioButton forwardRadio = new JRadioButton("Forward");
	private JRadioButton inverseRadio = new JRadioButton("Inverse");
	private JCheckBox normalizeCheckBox = new JCheckBox("1/N in Forward Transform");
	private JCheckBox centerZeroCheckBox = new JCheckBox("Center Zero Frequency");
	private WarningField samplingPanel;

	public FftOptionsPanel() {
		plusOneRadio.setToolTipText("<html>Forward transform with '+':<br>"
				+ " e<sup>2\u03C0ikn/N</sup>");
		minusOneRadio.setToolTipText("<html>Forward transform with '\u2212':<br>"
				+ " e<sup>\u22122\u03C0ikn/N</sup>");

		normalizeCheckBox.setToolTipText("<html>If selected, the result of forward transform will be divided by the number of points N.<br/>" + 
				"If not selected, division by N will be done in inverse transform"
				+ "<br>Sometimes is referred as 'Normalize'");
		
		centerZeroCheckBox.setToolTipText("<html>If selected, two parts of spectrum will be rearranged so that<br/>"
				+ "the lower frequency components are in the center"
				+ "<br>Sometimes is referred as 'Shift Results'");
		
		// Each radio pair has its own ButtonGroup, so picking one clears the other; neither is
		// selected until applyTo runs or the user clicks one.
		ButtonGroup directionGroup = new ButtonGroup();
		directionGroup.add(forwardRadio);
		directionGroup.add(inverseRadio);
		
		ButtonGroup factorGroup = new ButtonGroup();
		factorGroup.add(plusOneRadio);
		factorGroup.add(minusOneRadio);
		
		samplingField.setScientific(true);
		
		// Tied to the "inSampl" key and refreshed in refreshEditors, right after the sampling
		// value is updated from data.
		samplingPanel = new WarningField(this, "inSampl");
		
		Box rows = Box.createVerticalBox();
		
		ComponentRows.addRow(rows, new JLabel("Sampling Interval:"), samplingField);
		rows.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rows, new JLabel("Direction:"), forwardRadio, inverseRadio);
		rows.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rows, normalizeCheckBox);
		rows.add(Box.createVerticalStrut(3));
		ComponentRows.addRow(rows, centerZeroCheckBox);
		rows.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rows, new JLabel("Factor in forward:"), minusOneRadio, plusOneRadio);
		rows.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rows, samplingPanel);
		
		setLayout(new BorderLayout());
		add(rows, BorderLayout.CENTER);
		
		FftOptionsListener listener = new FftOptionsListener(this);
		samplingField.addActionListener(listener);
		forwardRadio.addActionListener(listener);
		inverseRadio.addActionListener(listener);
		minusOneRadio.addActionListener(listener);
		plusOneRadio.addActionListener(listener);
		normalizeCheckBox.addActionListener(listener);
		centerZeroCheckBox.addActionListener(listener);
	}
	
	@Override
	public void applyTo(ComputedTable settings) {
		if (settings.getBooleanProperty("forward"))
			forwardRadio.setSelected(true);
		else
			inverseRadio.setSelected(true);
		// A true "scientific" property maps to the +1 factor and false to the default -1; writeTo
		// stores the same mapping back.
		if (settings.getBooleanProperty("scientific"))
			plusOneRadio.setSelected(true);
		else
			minusOneRadio.setSelected(true);
		normalizeCheckBox.setSelected(settings.getBooleanProperty("norm"));
		centerZeroCheckBox.setSelected(settings.getBooleanProperty("swap"));
	}

	@Override
	public void loadFrom(ComputedTable settings) {
		// Loading adds nothing beyond applyTo here; the sampling value is set only from data in
		// refreshEditors.
		applyTo(settings);
	}

	@Override
	protected void refreshEditors() {
		updateSamplingFromData();
		samplingPanel.refresh();
	}

	private void updateSamplingFromData() {
		// Only the first selected operation is read, so the selection must hold at least one
		// operation.
		Column input = ((OperationSpec) getSelection().get(0)).getData("inSampl");
		if (input != null) {
			samplingField.setValue(SeriesUtil.getStep(input));
		}
	}

	@Override
	protected void writeTo(ComputedTable settings) {
		// When the operation has an "inSampl" column, the "sampling" property is left untouched
		// because the step comes from that column.
		if (settings.getData("inSampl") == null) {
			settings.setDoubleProperty("sampling", samplingField.getValue());
		}
		settings.setBooleanProperty("forward", forwardRadio.isSelected());
		settings.setBooleanProperty("scientific", plusOneRadio.isSelected());
		settings.setBooleanProperty("norm", normalizeCheckBox.isSelected());
		settings.setBooleanProperty("swap", centerZeroCheckBox.isSelected());
	}

}
