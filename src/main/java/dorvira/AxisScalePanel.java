/*
 * Builds the per-axis editing panel for tick spacing, minor intervals, major and minor grid
 * appearance and a table of custom grid lines, and keeps it in step with the property set held in
 * parent.axes. Every stored key is prefixed with the axis string, so one class serves both axes:
 * "h" picks the x range and horizontal table headings, and any other value picks the y ones. User
 * changes flow through actionPerformed, which turns each widget's state into PropertyEdit or
 * CompoundEdit objects and executes them. reloadValues runs the other way, copying stored values
 * back into the widgets. Both end in updateEnabledState, which greys out the controls that their
 * checkbox or radio button has switched off.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

class AxisScalePanel extends JPanel implements ActionListener {
	
	/**
	 * Prefix for every property key read or written here; for example, "h" gives keys such as
	 * "h_major_grid".
	 */
	private String axis;
	
	private JRadioButton autoNumberRadio = new JRadioButton("Auto, Approx. Number:");
	private JSpinner majorNumberSpinner = new JSpinner();
	private JRadioButton setIncrementRadio = new JRadioButton("Set Increment:");
	private ExpressionField majorIncrementField = new ExpressionField(10, true);
	private JCheckBox manualFirstCheck = new JCheckBox("Manual First Tick:");
	private ExpressionField manualFirstField = new ExpressionField(10, true);
	private NumericComboBox minorIntervalsCombo = new NumericComboBox();
	
	private JCheckBox majorGridCheck = new JCheckBox("Major Grid:");
	private ColorButton majorGridColor;
	private JLabel majorStyleLabel = new JLabel("Style:");
	private JComboBox majorStyleCombo = new NumericComboBox();
	private JLabel majorWidthLabel = new JLabel("Width, pt:");
	private NumericComboBox majorWidthCombo = new NumericComboBox();
	
	private JCheckBox minorGridCheck = new JCheckBox("Minor Grid:");
	private ColorButton minorGridColor;
	private JLabel minorStyleLabel = new JLabel("Style:");
	private JComboBox minorStyleCombo = new NumericComboBox();
	private JLabel minorWidthLabel = new JLabel("Width, pt:");
	private NumericComboBox minorWidthCombo = new NumericComboBox();
	
	/**
	 * Package-visible because the mouse and key listeners reach the table through this panel to
	 * map clicks and selection to rows.
	 */
	EditableTable repersTable;
	
	/**
	 * Holds one shared PlotStyle per dash pattern, filled in the constructor. Index i holds style
	 * i, so a combo's selected index and the stored style number are interchangeable, and the
	 * table model returns these same instances for column 7.
	 */
	PlotStyle[] lineStyles;
	
	/**
	 * These combos serve only as cell editors for the table's Style and Width columns, and they
	 * get the same items as the grid combos above.
	 */
	private NumericComboBox styleEditorCombo = new NumericComboBox();
	private NumericComboBox widthEditorCombo = new NumericComboBox();
	
	private DefaultTableModel reperModel;
	
	/**
	 * Supplies the axes property set, the listening flag and commitNumeric. parent.axes may be
	 * null, and every handler checks for that first.
	 */
	final AxisSettingsPanel parent;
	
	public AxisScalePanel(AxisSettingsPanel parent, String axis) {
		this.parent = parent;
		this.axis = axis;
		// All four grid combos get the toolbar's field width and the height of one combo, so the
		// rows line up. The matching maximum size keeps the vertical boxes from stretching them.
		Dimension prefComboSize = new Dimension(ObjectToolBar.fieldWidth, majorWidthCombo.getPreferredSize().height);
		majorStyleCombo.setPreferredSize(prefComboSize);
		majorStyleCombo.setMaximumSize(prefComboSize);
		majorWidthCombo.setPreferredSize(prefComboSize);
		majorWidthCombo.setMaximumSize(prefComboSize);
		minorStyleCombo.setPreferredSize(prefComboSize);
		minorStyleCombo.setMaximumSize(prefComboSize);
		minorWidthCombo.setPreferredSize(prefComboSize);
		minorWidthCombo.setMaximumSize(prefComboSize);
		
		majorWidthCombo.setToolTipText("1 pt = 1/72\" " + '\u2248' + " 0.35 mm");
		minorWidthCombo.setToolTipText("1 pt = 1/72\" " + '\u2248' + " 0.35 mm");
		manualFirstCheck.setToolTipText("Default tolerance will be used to render numbers");
		
		// Grouping makes the automatic tick count and the fixed increment mutually exclusive
		// modes.
		ButtonGroup majorGroup = new ButtonGroup();
		majorGroup.add(autoNumberRadio);
		majorGroup.add(setIncrementRadio);
		
		Box leftPanel = Box.createVerticalBox();
		ComponentRows.addRow(leftPanel, new JLabel("Major Ticks & Labels"));
		leftPanel.add(Box.createVerticalStrut(7));
		// The approximate number of major ticks is limited to 1 through 100 in steps of 1,
		// starting at 1.
		majorNumberSpinner.setModel(new SpinnerNumberModel(1, 1, 100, 1));
		ComponentRows.addRow(leftPanel, autoNumberRadio, majorNumberSpinner);
		leftPanel.add(Box.createVerticalStrut(5));
		// Capping each field at its preferred size stops the box layout from widening it across
		// the row.
		majorIncrementField.setMaximumSize(majorIncrementField.getPreferredSize());
		ComponentRows.addRow(leftPanel, setIncrementRadio, majorIncrementField);
		leftPanel.add(Box.createVerticalStrut(5));
		manualFirstField.setMaximumSize(manualFirstField.getPreferredSize());
		ComponentRows.addRow(leftPanel, manualFirstCheck, manualFirstField);
		leftPanel.add(Box.createVerticalStrut(7));
		leftPanel.add(ComponentRows.createRow(-1, new JSeparator(SwingConstants.HORIZONTAL)));
		leftPanel.add(Box.createVerticalStrut(7));
		ComponentRows.addRow(leftPanel, new JLabel("Minor Ticks"));
		leftPanel.add(Box.createVerticalStrut(7));
		ComponentRows.addRow(leftPanel, new JLabel("Number of Intervals:"), minorIntervalsCombo);
		leftPanel.add(Box.createVerticalStrut(5));
		leftPanel.add(Box.createVerticalStrut(5));
		
		Box rightPanel = Box.createVerticalBox();
		majorGridColor = new ColorButton(parent.context, "Major Grid Color");
		ComponentRows.addRow(rightPanel, majorGridCheck, majorGridColor);
		rightPanel.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rightPanel, majorStyleLabel, majorStyleCombo);
		rightPanel.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rightPanel, majorWidthLabel, majorWidthCombo);
		rightPanel.add(Box.createVerticalStrut(5));
		rightPanel.add(ComponentRows.createRow(-1, new JSeparator(SwingConstants.HORIZONTAL)));
		rightPanel.add(Box.createVerticalStrut(5));
		minorGridColor = new ColorButton(parent.context, "Minor Grid Color");
		ComponentRows.addRow(rightPanel, minorGridCheck, minorGridColor);
		rightPanel.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rightPanel, minorStyleLabel, minorStyleCombo);
		rightPanel.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rightPanel, minorWidthLabel, minorWidthCombo);
		rightPanel.add(Box.createVerticalStrut(5));
		
		Box split = Box.createHorizontalBox();
		split.add(AxisSettingsPanel.titledPanel(leftPanel, "Ticks Positions"));
		split.add(LabeledSeparatorBorder.createVerticalSeparator());
		split.add(AxisSettingsPanel.titledPanel(rightPanel, "Grid"));
		
		// Only the first five headings depend on the axis. Columns 7 and 8 are later looked up by
		// their heading text, so those names must stay unique.
		String[] names = new String[] {"Position", "Label 1", "Label 2", "Tick 1", "Tick 2", "Line", "Color", "Style", "Width"};
		names[0] = "h".equals(axis) ? "X Position" : "Y Position";
		names[1] = "h".equals(axis) ? "Bottom Label" : "Left Label";
		names[2] = "h".equals(axis) ? "Top Label" : "Right Label";
		names[3] = "h".equals(axis) ? "Bottom Tick" : "Left Tick";
		names[4] = "h".equals(axis) ? "Top Tick" : "Right Tick";
		
		// The model keeps no rows of its own; it reads and writes parent.axes directly, which is
		// why reloadValues only has to fire a data-changed event.
		reperModel = new ReperTableModel(this, parent, names, axis);
		repersTable = new EditableTable(reperModel);
		
		// Single-cell selection lets the key listener act on exactly one row.
		repersTable.setColumnSelectionAllowed(true);
		repersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Renderers and editors are chosen by the model's column class: Double for position, Color
		// for column 6 and PlotStyle for column 7. Column 8 is typed String, so it gets its combo
		// editor by heading instead.
		repersTable.setDefaultRenderer(Double.class, new NumberCellRenderer());
		repersTable.setDefaultEditor(Double.class, new NumberCellEditor());
		
		// Choosing a combo item hands the PlotStyle or Double to the model's setValueAt.
		repersTable.getColumn(names[7]).setCellEditor(new DefaultCellEditor(styleEditorCombo));
		repersTable.getColumn(names[8]).setCellEditor(new DefaultCellEditor(widthEditorCombo));
		
		repersTable.setGridColor(GraphWorkspace.GRID_COLOR);
		repersTable.setDefaultRenderer(Color.class, new ColorCellRenderer());
		repersTable.setDefaultRenderer(PlotStyle.class, new ReperCellRenderer(this, parent));

		// Color cells are not edited in place. A press in column 6 opens a color popup instead,
		// and Delete or Backspace removes the selected custom line.
		repersTable.addMouseListener(new ReperColorMouseListener(this, parent, axis));
		repersTable.addKeyListener(new ReperKeyListener(this, parent, axis));
		
		JPanel allCentralPanel = new JPanel(new BorderLayout());
		allCentralPanel.setBorder(new LabeledSeparatorBorder("Custom Grid Lines and Labels", new Insets(0, 5, 5, 5)));
		JScrollPane scrollPane = new JScrollPane(repersTable);
		// The tiny preferred size keeps the scroll pane from inflating the panel's preferred size;
		// the pane still fills whatever the centre region receives.
		scrollPane.setPreferredSize(new Dimension(10, 30));
		allCentralPanel.add(scrollPane, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		add(split, BorderLayout.NORTH);
		
		add(allCentralPanel, BorderLayout.CENTER);
		
		// The items are Integers 1 to 50, matching the Integer that reloadValues selects.
		for (int i = 1; i <= 50; i++) {
			minorIntervalsCombo.addItem(i);
		}
		
		ItemListRenderer2 itemRenderer2 = new ItemListRenderer2(this, parent);
		majorStyleCombo.setRenderer(itemRenderer2);
		minorStyleCombo.setRenderer(itemRenderer2);
		styleEditorCombo.setRenderer(itemRenderer2);
		
		// The preview items all carry width 2, independent of any stored grid or line width.
		lineStyles = new PlotStyle[PlotStyle.DASH_PATTERNS.size()];
		for (int i = 0; i < PlotStyle.DASH_PATTERNS.size(); i++) {
			PlotStyle value = new PlotStyle();
			lineStyles[i] = value;
			value.putInt("style", i);
			value.putDouble("width", 2);
			majorStyleCombo.addItem(value);
			minorStyleCombo.addItem(value);
			styleEditorCombo.addItem(value);
		}
		
		// Widths come from the shared PageSettings.sizeSteps list. The three combos are made
		// editable so other values can be typed, and so that reloadValues can select a stored
		// width that is not in the list.
		for (Double size : (ArrayList<Double>) PageSettings.sizeSteps) {
			majorWidthCombo.addItem(size);
			minorWidthCombo.addItem(size);
			widthEditorCombo.addItem(size);
		}
		
		majorWidthCombo.setEditable(true);
		minorWidthCombo.setEditable(true);
		widthEditorCombo.setEditable(true);
			
		// Listeners are attached only after every combo is filled, so the selection that addItem
		// makes on an empty combo fires no edits. The spinner emits change events rather than
		// actions, so it is attached through ChangeToActionBridge.
		autoNumberRadio.addActionListener(this);
		setIncrementRadio.addActionListener(this);
		majorIncrementField.addActionListener(this);
		majorNumberSpinner.addChangeListener(new ChangeToActionBridge(this, parent));
		manualFirstCheck.addActionListener(this);
		manualFirstField.addActionListener(this);
		minorIntervalsCombo.addActionListener(this);
		majorGridCheck.addActionListener(this);
		majorGridColor.addActionListener(this);
		majorStyleCombo.addActionListener(this);
		majorWidthCombo.addActionListener(this);
		minorGridCheck.addActionListener(this);
		minorGridColor.addActionListener(this);
		minorStyleCombo.addActionListener(this);
		minorWidthCombo.addActionListener(this);
	}
	
	/**
	 * Called after every handled event and every reload. The enabled flags are derived only from
	 * checkbox and radio state and are never stored.
	 */
	public void updateEnabledState() {
		majorNumberSpinner.setEnabled(autoNumberRadio.isSelected());
		majorIncrementField.setEnabled(setIncrementRadio.isSelected());
		manualFirstField.setEnabled(manualFirstCheck.isSelected());
		boolean majorGridNow = majorGridCheck.isSelected();
		majorGridColor.setEnabled(majorGridNow);
		majorStyleLabel.setEnabled(majorGridNow);
		majorStyleCombo.setEnabled(majorGridNow);
		majorWidthLabel.setEnabled(majorGridNow);
		majorWidthCombo.setEnabled(majorGridNow);
		
		boolean minorGridNow = minorGridCheck.isSelected();
		minorGridColor.setEnabled(minorGridNow);
		minorStyleLabel.setEnabled(minorGridNow);
		minorStyleCombo.setEnabled(minorGridNow);
		minorWidthLabel.setEnabled(minorGridNow);
		minorWidthCombo.setEnabled(minorGridNow);
	}
	
	public void actionPerformed(ActionEvent e) {
		// Widget changes made while parent.listening is false, or while no axes are loaded,
		// produce no edits.
		if (!parent.listening || parent.axes == null) {
			return;
		}
		Object source = e.getSource();
		// A click leaves this radio selected, so auto mode writes _major_incr as the opposite of
		// its state, which is "false".
		if (autoNumberRadio.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_major_incr", Boolean.toString( ! autoNumberRadio.isSelected() )).execute();
		} else if (setIncrementRadio.equals(source)) {
			// Switching to a fixed increment first stores the step the automatic mode would use,
			// then sets the flag. Both go into one compound edit so they apply together, and the
			// field starts from the current automatic spacing.
			CompoundEdit edit = new CompoundEdit("Setting Ticks Increment");
			edit.add(new PropertyEdit(parent.axes, axis + "_major_incr_val", Double.toString(computeDefaultIncrement())));
			edit.add(new PropertyEdit(parent.axes, axis + "_major_incr", Boolean.toString( setIncrementRadio.isSelected() )));
			edit.execute();
		} else if (majorNumberSpinner.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_major_num_val",
					Integer.toString(((SpinnerNumberModel) majorNumberSpinner.getModel()).getNumber().intValue()) ).execute();
		} else if (majorIncrementField.equals(source)) {
			// A typed increment is accepted only within 1/512 to 2 times the axis span. For x_min
			// 10 and x_max 0 the span is -10, so values from about 0.0195 to 20 pass, and 2 is
			// stored as -2 because the sign follows the axis direction. Anything outside the range
			// calls lockValue and stores nothing.
			double axisLength = "h".equals(axis) ?
					parent.axes.getDouble("x_max") - parent.axes.getDouble("x_min") : 
					parent.axes.getDouble("y_max") - parent.axes.getDouble("y_min");
			double min = Math.abs(axisLength) / 512;
			double max = Math.abs(axisLength) * 2;
			// initListeners returns the field's number here, and its sign is dropped before the
			// range check.
			double incr = Math.abs(majorIncrementField.getValue());
			if (incr >= min && incr <= max) {
				new PropertyEdit(parent.axes, axis + "_major_incr_val", Double.toString(incr * Math.signum(axisLength))).execute();
			} else {
				majorIncrementField.lockValue();
			}
		} else if (manualFirstCheck.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_major_first", Boolean.toString( manualFirstCheck.isSelected() )).execute();
		} else if (manualFirstField.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_major_first_val", Double.toString(manualFirstField.getValue())).execute();
		} else if (minorIntervalsCombo.equals(source)) {
			try {
				// The combo shows interval counts, but the property stores one less: choosing 5
				// writes 4. A non-numeric entry is skipped without an edit.
				int minorIntervals = Integer.parseInt(minorIntervalsCombo.getSelectedItem().toString());
				new PropertyEdit(parent.axes, axis + "_minor_val", Integer.toString(minorIntervals - 1)).execute();
			} catch (NumberFormatException ignored) {
				
			}
		} else if (majorGridCheck.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_major_grid", Boolean.toString( majorGridCheck.isSelected() )).execute();
		} else if (majorGridColor.equals(source)) {
			// The color is stored as the packed ARGB integer, alpha included.
			new PropertyEdit(parent.axes, axis + "_major_grid_color", Integer.toString(majorGridColor.getColorWithAlpha().getRGB()) ).execute();
		} else if (majorStyleCombo.equals(source)) {
			// The selected index doubles as the style number because lineStyles is ordered by
			// style.
			new PropertyEdit(parent.axes, axis + "_major_grid_style", Integer.toString(majorStyleCombo.getSelectedIndex() )).execute();
		} else if (majorWidthCombo.equals(source)) {
			// The width combos are editable, so parsing and validating typed text is left to
			// parent.commitNumeric.
			parent.commitNumeric(majorWidthCombo, parent.axes, axis + "_major_grid_width");
		} else if (minorGridCheck.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_minor_grid", Boolean.toString( minorGridCheck.isSelected() )).execute();
		} else if (minorGridColor.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_minor_grid_color", Integer.toString(minorGridColor.getColorWithAlpha().getRGB()) ).execute();
		} else if (minorStyleCombo.equals(source)) {
			new PropertyEdit(parent.axes, axis + "_minor_grid_style", Integer.toString(minorStyleCombo.getSelectedIndex() )).execute();
		} else if (minorWidthCombo.equals(source)) {
			parent.commitNumeric(minorWidthCombo, parent.axes, axis + "_minor_grid_width");
		}
		updateEnabledState();
	}
	
	public void reloadValues() {
		if (parent.axes == null) {
			return;
		}
		// Both radios are set from the same flag, so the group always shows the stored mode.
		autoNumberRadio.setSelected(! parent.axes.getBoolean(axis + "_major_incr"));
		setIncrementRadio.setSelected(parent.axes.getBoolean(axis + "_major_incr"));
		majorNumberSpinner.setValue(parent.axes.getInt(axis + "_major_num_val"));
		
		// In automatic mode the field is pre-filled with the computed step, so switching modes
		// shows a usable value. A stored increment is shown without its sign, because
		// actionPerformed reapplies the axis direction when storing.
		if (parent.axes.getBoolean(axis + "_major_incr")) {
			majorIncrementField.setValue(Math.abs(parent.axes.getDouble(axis + "_major_incr_val")));
		} else {
			majorIncrementField.setValue(computeDefaultIncrement());
		}
		manualFirstCheck.setSelected(parent.axes.getBoolean(axis + "_major_first"));
		manualFirstField.setValue(parent.axes.getDouble(axis + "_major_first_val"));
		
		// Adds back the one subtracted when storing, giving an Integer that matches a combo item.
		minorIntervalsCombo.setSelectedItem(parent.axes.getInt(axis + "_minor_val") + 1);
		
		majorGridCheck.setSelected(parent.axes.getBoolean(axis + "_major_grid"));
		majorGridColor.setColor(parent.axes.getColor(axis + "_major_grid_color"));
		// The stored style must lie within the dash pattern count, because JComboBox rejects other
		// indexes.
		majorStyleCombo.setSelectedIndex(parent.axes.getInt(axis + "_major_grid_style"));
		majorWidthCombo.setSelectedItem(parent.axes.getDouble(axis + "_major_grid_width"));
		
		minorGridCheck.setSelected(parent.axes.getBoolean(axis + "_minor_grid"));
		minorGridColor.setColor(parent.axes.getColor(axis + "_minor_grid_color"));
		minorStyleCombo.setSelectedIndex(parent.axes.getInt(axis + "_minor_grid_style"));
		minorWidthCombo.setSelectedItem(parent.axes.getDouble(axis + "_minor_grid_width"));
		
		// Any edit in progress is cancelled rather than committed, so text typed against the old
		// values is not written into the property set being loaded.
		TableCellEditor editor = repersTable.getCellEditor();
		if (editor != null) {
			editor.cancelCellEditing();
		}
		// The model reads straight from parent.axes, so a data-changed event is all the table
		// needs to show the new rows and row count.
		DefaultTableModel model = (DefaultTableModel) repersTable.getModel();
		model.fireTableDataChanged();
		
		updateEnabledState();
	}
	
	/**
	 * Computes the step the automatic mode would use. The range is scaled by the label multiplier
	 * before AxisTicks.computeStep, and the step is scaled back, so spacing is chosen in label
	 * units. For example, with x from 0 to 1 and b_labels_mult 100, a step of 20 over 0..100
	 * becomes 0.2. The result is never negative.
	 */
	private double computeDefaultIncrement() {
		double increment;
		if ("h".equals(axis)) {
			increment = AxisTicks.computeStep(parent.axes.getDouble("x_min") * parent.axes.getDouble("b_labels_mult"),
					parent.axes.getDouble("x_max") * parent.axes.getDouble("b_labels_mult"), parent.axes.getInt(axis + "_major_num_val")) /
					parent.axes.getDouble("b_labels_mult");
		} else {
			increment = AxisTicks.computeStep(parent.axes.getDouble("y_min") * parent.axes.getDouble("l_labels_mult"),
					parent.axes.getDouble("y_max") * parent.axes.getDouble("l_labels_mult"), parent.axes.getInt(axis + "_major_num_val")) /
					parent.axes.getDouble("l_labels_mult");
		}
		return Math.abs(increment);
	}
}
