/*
 * Edits one curve of a fit plot: a ParameterTable lists its parameters, a formula editor shows the
 * curve's formula followed by one "name = value" line per parameter, and buttons start a fit or
 * open the join dialog. setCurve moves the panel's item listener to the new curve and reloads
 * table and text, after which curve events drive refreshState and updateFormulaText. Typed formula
 * text reaches applyFormula through a restartable 700 ms timer or on focus loss. The updating and
 * applyingFormula flags keep programmatic text loads and formula application from overwriting each
 * other. dispose unhooks the curve, table and any running fit controller.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.Timer;

public class FitPanel extends JPanel implements Task, PlotItemListener {
	PlotWindow project;
	FitPlot host;
	Curve curve = null;
	private FitPanel2 parent;
	private JButton fitButton = new JButton("Fit One Curve");
	ParameterTable table;
	private JCheckBox editIntervalBox = new JCheckBox("Edit Interval");
	JButton joinButton = new JButton();
	private HighlightingEditor formulaField = new HighlightingEditor();
	private JLabel yLabel = new JLabel("y(x)=");
	JLabel statusLabel = new JLabel();
	private FitController fitter;
	private boolean updating = false;
	private boolean applyingFormula = false;

	private String tableTooltip;

	public FitPanel(final PlotWindow project, FitPanel2 parent) {
		this.project = project;
		this.parent = parent;
		
		table = new ParameterTable();

		fitButton.addActionListener(new FitButtonListener(this));
		joinButton.setAction(new ActionWrapper(new JoinAction(this, "Join")));
		fitButton.setToolTipText("Fit one selected curve using individual data interval");
		joinButton.setToolTipText("Set group of equal parameters");
		editIntervalBox.setToolTipText("Edit individual data interval for this curve ('Fit One Curve')");
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
		// On Mac the hint names the platform shortcut key, matching WheelAdjustListener, which
		// accepts Ctrl or Meta.
		if (Platform.isMac())
			tableTooltip = "<html>- Double click to join parameter<br/>- " + Platform.getShortcutKeyName() + " Scroll to adjust parameter";
		else
			tableTooltip = "<html>- Double click to join parameter<br/>- Ctrl+[Shift+]Scroll to adjust parameter";
		table.setToolTipText(tableTooltip);
		table.addMouseListener(new DoubleClickListener(this));
		JScrollPane scroll = new JScrollPane(table);
		table.addMouseWheelListener(new WheelAdjustListener(this, scroll));
		// Single-shot debounce: CheckmarkClearListener restarts this timer on every editor change,
		// so applyFormula runs 700 ms after the last change rather than on each keystroke.
		Timer delayedFit = new Timer(700, new DelayedFitListener(this));
		delayedFit.setRepeats(false);
		formulaField.addChangeListener(new CheckmarkClearListener(this, delayedFit));
		
		formulaField.addFocusListener(new FormulaFocusListener(this));
		formulaField.setEditable(false);
		formulaField.setRangeHighlightColor(new Color(1, (float) 0.7, (float) 0.7));
		formulaField.setWrapLines(true);
		
		JScrollPane scroll2 = new JScrollPane(formulaField);
		statusLabel.setForeground(Color.RED);
		Box yBox = Box.createHorizontalBox();
		yBox.add(Box.createHorizontalStrut(5));
		yLabel.setFont(new Font(Font.MONOSPACED, Font.BOLD, yLabel.getFont().getSize()));
		yBox.add(yLabel);
		yBox.add(Box.createHorizontalStrut(10));
		yBox.add(Box.createHorizontalGlue());
		yBox.add(statusLabel);
		yBox.add(Box.createHorizontalStrut(3));
		JPanel funPanel = new JPanel(new BorderLayout());
		funPanel.add(yBox, BorderLayout.NORTH);
		funPanel.add(scroll2, BorderLayout.CENTER);

		JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scroll, funPanel);
		sp.setResizeWeight(0.5);
		sp.setContinuousLayout(true);
		
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalStrut(5));

		buttonBox.add(joinButton);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(new JSeparator(JSeparator.VERTICAL));
		buttonBox.add(Box.createHorizontalStrut(5));

		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(editIntervalBox);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(fitButton);
		buttonBox.add(Box.createHorizontalStrut(5));
		Box box = Box.createVerticalBox();
		JPanel c = new JPanel();
		c.setLayout(new BorderLayout());
		c.add(sp, BorderLayout.CENTER);
		box.add(c);
		box.add(Box.createVerticalStrut(5));
		box.add(buttonBox);
		box.add(Box.createVerticalStrut(5));
		setLayout(new BorderLayout());
		add(box, BorderLayout.CENTER);
		// Controls start disabled; setCurve with a non-null curve enables them through
		// refreshState.
		setEnabled(false);
		AppSettings.getInstance().addListener(this);
	}

	/**
	 * Being final, the call made from the constructor cannot dispatch to a subclass override. Join
	 * is enabled only with exactly one selected row, because it acts on that row.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		editIntervalBox.setEnabled(enabled);
		fitButton.setEnabled(enabled);
		table.setEnabled(enabled);
		formulaField.setEnabled(enabled);
		yLabel.setEnabled(enabled);
		joinButton.setEnabled(enabled && table.getSelectedRowCount() == 1);
	}

	/**
	 * A new host drops the current curve, so no curve from the previous plot stays attached.
	 */
	public void setHost(FitPlot host) {
		this.host = host;
		setCurve((Curve) null);
	}


	/**
	 * Clears the status and moves the item listener from the old curve to the new one, so only the
	 * shown curve notifies this panel; null empties the table and disables the panel through
	 * refreshState.
	 */
	public void setCurve(Curve curve) {
		statusLabel.setText("");
		if (this.curve != null) {
			this.curve.removeItemListener(this);
		}

		this.curve = curve;

		if (this.curve != null) {
			this.curve.addItemListener(this);
			table.setData(this.curve.getFunction());
			updateFormulaText();
			updateEditable();
		} else
			table.setData((ParametricCurve) null);

		refreshState();
	}

	@Override
	public void run() {
		updateEditable();
	}
	
	private void updateEditable() {
		// Only a CustomCurve function can be edited, and only when AppSettings reports headless;
		// other function types stay read-only.
		formulaField.setEditable(AppSettings.isHeadless() && curve!=null && curve.getFunction() instanceof CustomCurve);
	}

	public Curve getCurve() {
		return curve;
	}

	void applyFormula() {
		// Returns early while updating is set, without a custom curve, or when the text equals the
		// curve's current formula, so unchanged text issues no change.
		if (updating || curve==null || !(curve.getFunction() instanceof CustomCurve))
			return;
		if ( ((CustomCurve)curve.getFunction()).getTypeName().equals(formulaField.getDocumentText()))
			return;
		// While set, updateFormulaText returns without touching the editor, so the text being
		// applied is not replaced while the change runs.
		applyingFormula = true;
		formulaField.clearRangeHighlight();
		try {
			CurveFormulaChange.setFormula(project, (CustomCurve)curve.getFunction(),  formulaField.getDocumentText());
			statusLabel.setForeground(Color.blue);
			// Success shows a blue mark that CheckmarkClearListener clears at the next edit.
			statusLabel.setText("\u221A");
		} catch (ParseException2 ex) {
			showError(ex);
		}
		applyingFormula = false;
		// The table is refired afterwards, since the parameters may have changed with the formula.
		table.installListeners();
	}

	/**
	 * Test-evaluates the formula with all tokens set to 1 and reports a parse error.
	 */
	private void evaluateFormula() {
		formulaField.clearRangeHighlight();
		try {
			// Binding x and every token to 1 lets evaluate run without undefined names, so a
			// ParseException2 points at the formula text itself; success clears the status.
			Expression parser = new Expression(formulaField.getDocumentText());
			List<String> list = parser.getTokens();
			parser.defineVariable("x", 1);
			for (String s : list) 
				parser.defineVariable(s, 1);
			
			parser.evaluate();
			list = parser.getTokens();
			statusLabel.setForeground(Color.blue);
			statusLabel.setText("");
			return;
		} catch (ParseException2 ex) {
			showError(ex);
		}
	}

	private void showError(ParseException2 ex) {
		int e1 = ex.getStart(), e2 = ex.getEnd();
		// Highlights only when both positions are non-negative; the end is passed plus one, e.g.
		// start 3 and end 5 highlight 3 up to 6, so getEnd is treated as inclusive.
		if (e1 >= 0 && e2 >= 0)
			formulaField.highlightRange(e1, e2+1);
		statusLabel.setForeground(Color.red);
		statusLabel.setText(ex.getMessage());
	}

	public void focusFormula() {
		formulaField.requestFocusInWindow();
	}

	public void refreshState() {
		if (curve != null) {
			boolean v = true;
			table.setEnabled(v);
			formulaField.setEnabled(v);
			yLabel.setEnabled(v);
			boolean fitEnabled = curve.isVisible();
			if (curve.isVisible() != fitEnabled)
				curve.setVisible(fitEnabled);
			if (curve == null) {
				refreshState();
				return;
			}
			if (curve.isExpanded() != fitEnabled)
				curve.setExpanded(fitEnabled);
			if (curve == null) {
				refreshState();
				return;
			}

			// Fitting and interval editing follow the curve's visibility; join again needs a
			// single selected row.
			editIntervalBox.setEnabled(curve.isVisible());
			fitButton.setEnabled(curve.isVisible());
			updateFormulaText();
			joinButton.setEnabled(table.getSelectedRowCount() == 1);
		} else {
			// Without a curve every control is disabled and the editor is emptied.
			setEnabled(false);
			updating = true;
			formulaField.setText("");
			updating = false;
		}
	}

	private void updateFormulaText() {
		if (curve == null || applyingFormula)
			return;

		// Produces e.g. the formula, a blank line, then "a = 1.5" and "b = 2"; setText runs only
		// when this differs from the editor, and the caret then returns to the top.
		String formula = curve.getFunction().getTypeName();
		String params = describeParameters(curve.getFunction());
		if (params.length()>0)
			formula = formula + "\n\n" + params;

		updating = true;
		if (!formulaField.getDocumentText().equals(formula)) {
			formulaField.setText(formula);
			formulaField.setCaretPosition(0);
		}
		updating = false;

		// A custom curve's stored parse error is shown again after every reload, so the red status
		// survives text refreshes.
		if (curve.getFunction() instanceof CustomCurve) {
			ParseException2 ex = ((CustomCurve)curve.getFunction()).getLastError();
			if (ex != null)
				showError(ex);
		}
	}
	
	private String describeParameters(ParametricCurve curve) {
		StringBuilder buf = new StringBuilder();
		// Lines follow getParamOrder, with values formatted by NumberFormatter.format2; the result
		// is empty when there are no parameters.
		for (String name : (List<String>) curve.getParamOrder()) {
			if (buf.length()>0)
				buf.append('\n');
			buf.append(name);
			buf.append(" = ");
			buf.append(NumberFormatter.getInstance().format2(curve.getParamInfoValue(name)));
		}
		return buf.toString();
	}

	@Override
	public void onItemChanged(CurveSeries item, int what) {
		// Code 1 rebuilds the whole state, 50 reloads formula and table and test-evaluates custom
		// formulas, 6 passes the curve colour to the parent's model as its tint.
		if (what == 1)
			refreshState();
		else if (what == 50) {
			updateFormulaText();
			table.installListeners();
			if (((Curve)item).getFunction() instanceof CustomCurve)
				evaluateFormula();
		} else if (what == 6)
			parent.getModel().getModel().setTintColor(curve.getColor());
	}

	void saveFormulaHistory() {
		String f = formulaField.getDocumentText();
		if (f.length() == 0)
			return;
		// Keeps at most 20 formulas, newest first, under formulac_0 onward with formulac_count;
		// the current text moves to the front without duplicates, e.g. [a, b, c] plus b gives [b,
		// a, c]. Empty text is never saved.
		int count = 20;
		List<String> list = new ArrayList<>(count);
		for (int i = 0; i < AppSettings.getSettings().getIntOrDefault("formulac_count", 0); i++) {
			String s = HistoryCodec.decode(AppSettings.getSettings().getStringOrDefault("formulac_" + i, ""));
			if (s.length()>0) list.add(s);
		}
		list.remove(f);
		list.add(0, f);
		int size = Math.min(list.size(), count);
		for (int i = 0; i < size; i++)
			AppSettings.getSettings().setString("formulac_" + i, HistoryCodec.encode(list.get(i)));
		AppSettings.getSettings().setInt("formulac_count", size);
	}

	void startFit() {
		// Each fit gets a fresh FitController, kept in fitter so dispose can detach it; fitAsync
		// starts before the progress display is shown.
		fitter = new FitController(project, host);
		host.fitAsync(curve, fitter);
		fitter.showProgress();
	}

	public void setLocked(boolean locked) {
		if (curve !=  null) {
			// Sets both the expanded and the visible flag to the given value; without a curve
			// nothing happens.
			curve.setExpanded(locked);
			curve.setVisible(locked);
		}
	}

	public boolean isEditingInterval() {
		return editIntervalBox.isSelected();
	}

	public void addIntervalListener(ActionListener l) {
		editIntervalBox.addActionListener(l);
	}

	public void dispose() {
		table.dispose();
		if (curve != null)
			curve.removeItemListener(this);
		if (fitter != null)
			fitter.detach();
		host = null;
	}

}
