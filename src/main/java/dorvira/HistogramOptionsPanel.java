/*
 * Edits histogram settings for the selected operations: the value range (full data range or a
 * from/to pair), bin width h, bin count k, an auto binning criterion and the option kept on
 * recalculation. refreshEditors drives the data path: recalculate builds per-column statistics,
 * the range and the tooltip, then applyCriteria evaluates the criterion through BinningCriteria.
 * The result feeds setBinWidth or setBinCount. setBinWidth clamps the width, then resyncs range
 * and count, keeping all three consistent. Each control gets its own listener holding this panel,
 * which reaches the package-visible fields and methods directly.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class HistogramOptionsPanel extends SelectionPanel {
	ExpressionField fromField = new ExpressionField(8);
	ExpressionField toField = new ExpressionField(8);
	JCheckBox fullRangeCheckBox = new JCheckBox("Full");
	SpinnerSliderPanel binCountField = new SpinnerSliderPanel("Number of Bins (k):");
	ExpressionField binWidthField = new ExpressionField(10);
	JCheckBox autoBinningCheckBox = new JCheckBox("Auto Binning:");
	JComboBox criteriaCombo = new JComboBox();
	JComboBox keepOptionCombo = new JComboBox();
	/**
	 * True only while applyTo selects the stored criterion in criteriaCombo.
	 */
	boolean updatingCriteria = false;
	/**
	 * Criterion texts not in HistogramOperation.AUTO_BINNING_CRITERIA, loaded from AppSettings at
	 * construction and extended when applyCriteria accepts a new one.
	 */
	private ArrayList customCriteria = new ArrayList();
	/**
	 * Statistics per input Column, filled lazily by ensureStatistics; entries are only added,
	 * never removed, in this class.
	 */
	private Map dataStats = new HashMap();
	/**
	 * Range bounds: data min/max while full range is on, otherwise the values restored in
	 * loadFrom.
	 */
	double fromValue;
	double toValue;
	/**
	 * Width after clamping by setBinWidth; written to settings as "binWidth".
	 */
	private double binWidth;
	/**
	 * True only while setBinWidth writes into binWidthField.
	 */
	boolean updatingBinWidth = false;

	public HistogramOptionsPanel() {
		super();
		layoutComponents();
	}

	private void layoutComponents() {
		fullRangeCheckBox.setToolTipText("Full range");
		criteriaCombo.setFont(new Font(Font.MONOSPACED, Font.PLAIN, criteriaCombo.getFont().getSize()));

		// Saved entries are read by index up to the stored count, trimmed, and skipped if they
		// equal a standard criterion; repeats among saved entries are still added.
		for (int i = 0; i < AppSettings.getSettings().getIntOrDefault("hist_auto_binning_expr_count", 0); i++) {
			String criteria = AppSettings.getSettings().getString("hist_auto_binning_expr_" + i).trim();
			if (!containsObject(HistogramOperation.AUTO_BINNING_CRITERIA, criteria))
				customCriteria.add(criteria);
		}
		// add standard binning criteria
		for (String criteria : HistogramOperation.AUTO_BINNING_CRITERIA) {
			criteriaCombo.addItem(criteria);
		}
		// add custom binning criteria
		for (String criteria : (ArrayList<String>) customCriteria) {
			criteriaCombo.addItem(criteria);
		}
		keepOptionCombo.addItem("Bin size");
		keepOptionCombo.addItem("Number of bins");
		keepOptionCombo.addItem("Auto binning");
		// Freezing the preferred size as the maximum stops the box layout from stretching the
		// combo across the row.
		keepOptionCombo.setPreferredSize(keepOptionCombo.getPreferredSize());
		keepOptionCombo.setMaximumSize(keepOptionCombo.getPreferredSize());
		keepOptionCombo.setRenderer(new BinningCriteriaRenderer(this));

		autoBinningCheckBox.addActionListener(new AutoBinningActionListener(this));

		criteriaCombo.addActionListener(new RunAndRefreshListener(this));
		binCountField.addActionListener(new ApplySelectionListener(this));
		binWidthField.addActionListener(new ValueCommitListener(this));
		fullRangeCheckBox.addActionListener(new ToggleListener2(this));
		fromField.addActionListener(new SelectionStateListener(this));
		toField.addActionListener(new ResultStateListener(this));
		keepOptionCombo.addActionListener(new MethodComboListener(this));

		// The prototype text sets the combo width before that width is frozen below; it is
		// editable so users can type their own criteria such as k=... or h=....
		criteriaCombo.setPrototypeDisplayValue("MISE optimisation");
		criteriaCombo.setEditable(true);
		criteriaCombo.setPreferredSize(criteriaCombo.getPreferredSize());
		criteriaCombo.setMaximumSize(criteriaCombo.getPreferredSize());

		// The width field and the bin count spinner share one size so their rows line up.
		Dimension peferred = binWidthField.getPreferredSize();
		binWidthField.setPreferredSize(peferred);
		binWidthField.setMaximumSize(peferred);
		binCountField.getSpinner().setPreferredSize(peferred);
		binCountField.getSpinner().setMaximumSize(peferred);

		Dimension peferred2 = fromField.getPreferredSize();
		fromField.setPreferredSize(peferred2);
		fromField.setMaximumSize(peferred2);
		toField.setPreferredSize(peferred2);
		toField.setMaximumSize(peferred2);

		Box rows = Box.createVerticalBox();

		ComponentRows.addRow(rows, -1, new JLabel("From:"), fromField, new JLabel("to:"), toField, Box.createHorizontalGlue(), fullRangeCheckBox);
		rows.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rows, new JLabel("Bin Size (h):"), binWidthField);
		rows.add(Box.createVerticalStrut(5));
		rows.add(binCountField);

		rows.add(Box.createVerticalStrut(5));

		ComponentRows.addRow(rows, autoBinningCheckBox, criteriaCombo);
		rows.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(rows, new JLabel("Keep on Recalculation:"), keepOptionCombo);

		setLayout(new BorderLayout());
		add(rows, BorderLayout.CENTER);

		// Full range starts checked, so updateEnabledState leaves the from/to fields disabled.
		fullRangeCheckBox.setSelected(true);
		updateEnabledState();
	}

	/**
	 * Linear search by equals; v must not be null.
	 */
	private static boolean containsObject(Object[] ss, Object v) {
		for (Object s : ss) {
			if (v.equals(s))
				return true;
		}
		return false;
	}

	/**
	 * Auto binning disables manual width and count entry, and full range disables the from/to
	 * fields.
	 */
	void updateEnabledState() {
		boolean autoBinning = autoBinningCheckBox.isSelected();
		criteriaCombo.setEnabled(autoBinning);
		binCountField.setEnabled(!autoBinning);
		binWidthField.setEnabled(!autoBinning);
		fromField.setEnabled(!fullRangeCheckBox.isSelected());
		toField.setEnabled(!fullRangeCheckBox.isSelected());
	}

	@Override
	public void applyTo(ComputedTable settings) {
		// applyTo always resets to full range; loadFrom then overrides this with the stored
		// "fullRange" value.
		fullRangeCheckBox.setSelected(true);

		autoBinningCheckBox.setSelected("keep_auto_binning".equals(settings.getStringProperty("keepOption")));
		updateEnabledState();

		updatingCriteria = true;
		criteriaCombo.setSelectedItem(settings.getStringProperty("autoBinningCriteria"));
		updatingCriteria = false;

		// "keep_bin_count" selects index 1 and "keep_auto_binning" index 2; any other value leaves
		// the current selection as it is.
		if ("keep_bin_count".equals(settings.getStringProperty("keepOption")))
			keepOptionCombo.setSelectedIndex(1);

		if ("keep_auto_binning".equals(settings.getStringProperty("keepOption")))
			keepOptionCombo.setSelectedIndex(2);
	}

	@Override
	public void loadFrom(ComputedTable settings) {
		applyTo(settings);
		// Full range and from/to must be restored before setBinWidth, because getRange reads both.
		fullRangeCheckBox.setSelected(settings.getBooleanProperty("fullRange"));
		if (!settings.getBooleanProperty("fullRange")) {

			fromValue = settings.getDoubleProperty("from");
			toValue = settings.getDoubleProperty("to");

			fromField.setValue(fromValue);
			toField.setValue(toValue);
		}
		updateEnabledState();
		setBinWidth(settings.getDoubleProperty("binWidth"));
		updateBinCount();
	}

	private List getInputs() {
		return this.collectValues("in");
	}

	private List collectValues(String metadataKey) {
		List values = new ArrayList();
		// Adds whatever getData returns for each selected operation, in selection order.
		for (OperationSpec op : (List<OperationSpec>) getSelection()) {
			values.add(op.getData(metadataKey));
		}
		return values;

	}

	private void ensureStatistics() {
		List inputs = getInputs();
		for (Column input : (List<Column>) inputs) {
			// Statistics are built once per column object and reused on later refreshes.
			if (!dataStats.containsKey(input))
				dataStats.put(input, new ArrayDataSeries(input));
		}
	}

	private double getMinValue() {
		List inputs = getInputs();
		// Starts from the first input's minimum and folds in the rest, skipping NaN; a NaN start
		// is replaced by the first real value, e.g. minima NaN, 3, 1 give 1. ensureStatistics must
		// already have covered every input.
		double min = ((ColumnStatistic) dataStats.get(inputs.get(0))).getValue(ColumnStatistic.MIN);

		for (int i = 1; i < inputs.size(); i++) {
			double value = ((ColumnStatistic) dataStats.get(inputs.get(i))).getValue(ColumnStatistic.MIN);
			if (!Double.isNaN(value))
				min = Double.isNaN(min) ? value : Math.min(min, value);
		}
		return min;
	}

	private double getMaxValue() {
		List inputs = getInputs();
		// Same folding as getMinValue, using maxima.
		double max = ((ColumnStatistic) dataStats.get(inputs.get(0))).getValue(ColumnStatistic.MAX);

		for (int i = 1; i < inputs.size(); i++) {
			double value = ((ColumnStatistic) dataStats.get(inputs.get(i))).getValue(ColumnStatistic.MAX);
			if (!Double.isNaN(value))
				max = Double.isNaN(max) ? value : Math.max(max, value);
		}
		return max;
	}

	/**
	 * Full range uses the data span; otherwise the absolute from/to distance, so reversed bounds
	 * still give a positive range.
	 */
	private double getRange() {
		if (fullRangeCheckBox.isSelected()) {
			return getMaxValue() - getMinValue();
		} else {
			return Math.abs(toValue - fromValue);
		}
	}

	void updateBinCount() {
		// k = round(range / h); e.g. range 10 and h 3 give 3.33, rounded to 3 bins.
		int binCount = (int) Math.round(getRange() / binWidth);
		binCountField.setValue(binCount);
	}

	void setBinWidth(double binWidth) {
		// h is clamped to range/n at the low end, so there are no more bins than points, and to
		// range/2 at the high end, so there are at least two bins. E.g. range 10 and n = 100 allow
		// 0.1 to 5, so a request of 8 becomes 5. The upper check runs last, so it wins if n is
		// below 2.
		double range = getRange();
		double minBinWidth = range / getDataCount();
		double maxBinWidth = range / 2d;

		if (binWidth < minBinWidth) {
			binWidth = minBinWidth;
		}
		if (binWidth > maxBinWidth) {
			binWidth = maxBinWidth;
		}

		this.binWidth = binWidth;
		updatingBinWidth = true;
		binWidthField.setValue(binWidth);
		updatingBinWidth = false;

		// Refreshes the range before the count; in full range mode, updateRangeFromData already
		// recomputes the count against the new span.
		updateRangeFromData();
		updateBinCount();
	}

	void setBinCount(int binCount) {
		// Fewer than two bins becomes two; the width range/k then still passes through
		// setBinWidth's clamp.
		if (binCount < 2)
			binCount = 2;
		setBinWidth(getRange() / binCount);
	}

	private void updateTooltip() {
		List inputs = getInputs();
		// The tooltip shows statistics of the first input only, while the range min/max cover all
		// inputs.
		ColumnStatistic stats = (ColumnStatistic) dataStats.get(inputs.get(0));

		String count = Integer.toString((int) Math.round(stats.getValue(ColumnStatistic.POINTS)));
		String std = NumberFormatter.getInstance().format2(stats.getValue(ColumnStatistic.STD_DEV));
		String mean = NumberFormatter.getInstance().format2(stats.getValue(ColumnStatistic.MEAN));
		String min = NumberFormatter.getInstance().format2(stats.getValue(ColumnStatistic.MIN));
		String max = NumberFormatter.getInstance().format2(stats.getValue(ColumnStatistic.MAX));
		// Any statistic that formats to an empty string is shown as N/A.
		if (std.length() == 0)
			std = "N/A";
		if (mean.length() == 0)
			mean = "N/A";
		if (min.length() == 0)
			min = "N/A";
		if (max.length() == 0)
			max = "N/A";

		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<b>You can enter your favorite criteria here:</b><br>");
		sb.append("- Type <tt>k=...</tt> to set the number of bins,<br>");
		sb.append("- Type <tt>h=...</tt> to set bin size.<br>");
		sb.append("<b>Available parameters:</b><br>");
		sb.append("<tt>n</tt> - the number of data points (" + count + ")<br>");
		sb.append("<tt>s</tt> - data standard deviation (" + std + ")<br>");
		sb.append("<tt>m</tt> - data mean (" + mean + ")<br>");
		sb.append("<tt>min</tt> - data min (" + min + ")<br>");
		sb.append("<tt>max</tt> - data max (" + max + ")<br>");

		String tooltip = sb.toString();
		autoBinningCheckBox.setToolTipText(tooltip);
		criteriaCombo.setToolTipText(tooltip);
	}

	private int getDataCount() {
		List inputs = getInputs();
		Column in = (Column) inputs.get(0);
		// The first input's point count is truncated to int; it bounds the spinner maximum and the
		// minimum width in setBinWidth.
		return (int) ((ColumnStatistic) dataStats.get(in)).getValue(ColumnStatistic.POINTS);
	}

	private void recalculate() {
		// Must run first, since every statistics getter below reads dataStats.
		ensureStatistics();

		int dataCount = getDataCount();

		binCountField.setMaximum2(dataCount);

		// A spinner at 0 starts at 2, the same floor that setBinCount enforces.
		if (binCountField.getValue() == 0) {
			binCountField.setValue(2);
		}

		updateRangeFromData();

		updateTooltip();
	}

	void updateRangeFromData() {
		if (fullRangeCheckBox.isSelected()) {
			fromValue = getMinValue();
			toValue = getMaxValue();
			fromField.setValue(fromValue);
			toField.setValue(toValue);
			updateBinCount();
		}
	}

	void applyCriteria() {
		// Evaluates the criterion against the first input's column and statistics but the min/max
		// of all inputs; BinningCriteria reports either a width or a count.
		String criteria = criteriaCombo.getSelectedItem().toString();
		BinningCriteria c = new BinningCriteria();

		// Resets the text to black before evaluating; a parse failure turns it red again through
		// CriteriaEditorCaretFixer.
		criteriaCombo.getEditor().getEditorComponent().setForeground(Color.black);

		try {
			Column input = (Column) getInputs().get(0);
			ColumnStatistic stats = (ColumnStatistic) dataStats.get(input);
			double min = getMinValue();
			double max = getMaxValue();
			c.computeBinning(SwingUtilities.getWindowAncestor(this), input, stats, min, max, criteria);

			if (c.isBinWidth()) {
				setBinWidth(c.getBinWidth());
			} else {
				setBinCount(c.getBinsCount());
			}

			// A criterion that evaluated without error and is neither standard nor already custom
			// is appended to the list and the combo exactly once.
			if (!containsObject(HistogramOperation.AUTO_BINNING_CRITERIA, criteria) && !customCriteria.contains(criteria)) {
				customCriteria.add(criteria);
				criteriaCombo.addItem(criteria);
			}
		} catch (ParseException2 e) {
			// On a parse failure, the typed text stays in place and is marked red after the
			// current event. Any other failure reselects the first standard criterion.
			e.printStackTrace();
			scheduleCaretFix();
		} catch (Exception e) {
			e.printStackTrace();
			criteriaCombo.setSelectedIndex(0);
		}
	}

	private void scheduleCaretFix() {
		// invokeLater runs the fix only after the events already queued, including the combo's own
		// handling, have been processed.
		SwingUtilities.invokeLater(new CriteriaEditorCaretFixer(this));
	}

	public String getKeepOption() {
		// Index 2 maps to auto binning, 1 to bin count and anything else to bin size; applyTo
		// reads the same strings back.
		int index = keepOptionCombo.getSelectedIndex();
		if (index == 2)
			return "keep_auto_binning";
		if (index == 1)
			return "keep_bin_count";
		return "keep_bin_size";
	}

	@Override
	protected void refreshEditors() {
		// Statistics and range must exist before applyCriteria; it runs on every refresh, even
		// with auto binning unchecked.
		recalculate();
		applyCriteria();
	}

	@Override
	protected void writeTo(ComputedTable settings) {

		settings.setDoubleProperty("binWidth", binWidth);
		// from and to are written even in full range mode, when they hold the data min and max.
		settings.setDoubleProperty("from", fromValue);
		settings.setDoubleProperty("to", toValue);
		settings.setBooleanProperty("fullRange", fullRangeCheckBox.isSelected());
		settings.setIntProperty("binsCount", binCountField.getValue());
		settings.setStringProperty("keepOption", getKeepOption());
		settings.setStringProperty("autoBinningCriteria", criteriaCombo.getSelectedItem().toString());
	}
}
