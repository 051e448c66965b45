/*
 * Builds the "Set Column Formula" dialog for a list of columns taken from one table, seeding the
 * formula text, row range and auto-recalculate box from the formulas those columns already hold.
 * `calculate` reads the editor and the 1-based row fields, turns them into a 0-based range, and
 * hands everything to `FormulaApplier` along with an error reporter bound to this dialog.
 * `showMessage` reports feedback in the message label and can highlight the offending part of the
 * formula. A static history list is shared by every instance, so formulas applied in one dialog
 * show up in the next one opened.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * "Set Column Formula" dialog: a formula for one or more columns, evaluated
 * over a range of rows, optionally recalculated whenever its input changes.
 */
class FormulaDialog extends JDialog {

	// formulas typed in this session, newest first
	private static final DefaultListModel history = new DefaultListModel();

	/**
	 * Private copy of the caller's list, so later changes to that list do not change which columns
	 * are written.
	 */
	final List columns;
	/**
	 * Set by a successful `calculate`; its other writers are the attached listeners.
	 */
	boolean upToDate = false;
	/**
	 * True only while `FormulaApplier.apply` runs.
	 */
	boolean calculating = false;

	final HighlightingEditor formulaEditor = new HighlightingEditor();
	final ExpressionField firstRow = new ExpressionField(6);
	final ExpressionField lastRow = new ExpressionField(6);
	final JList historyList = new JList(history);
	final JComboBox functionCombo;

	private final JCheckBox autoRecalcBox = new JCheckBox("Auto Recalculate");
	private final JLabel helpLabel = new JLabel(" ");
	private final JLabel messageLabel = new JLabel(" ");
	/**
	 * Errors raised while applying the formula go through this reporter, which is built around the
	 * dialog.
	 */
	private final ErrorReporter reporter = new ForwardingAdapter(this);

	FormulaDialog(PlotWindow win, List columns) {
		super(win.getFrame(), "Set Column Formula", Dialog.ModalityType.DOCUMENT_MODAL);
		this.columns = new ArrayList(columns);

		// Names are sorted case-insensitively, so "abs" and "Erf" sort next to other names with
		// the same first letter regardless of case.
		String[] names = (String[]) ColumnFormula.functionsByName.keySet().toArray(new String[0]);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		functionCombo = new JComboBox(names);

		// formula
		JPanel formulaPanel = new JPanel(new BorderLayout(5, 5));
		formulaPanel.add(new JLabel("Col(" + columnsTitle(columns) + ") ="), BorderLayout.WEST);
		JScrollPane formulaScroll = new JScrollPane(formulaEditor);
		formulaScroll.setPreferredSize(new Dimension(420, 90));
		formulaPanel.add(formulaScroll, BorderLayout.CENTER);
		formulaEditor.setToolTipText(helpText());
		// A null result (the columns hold different formulas, or none) leaves the editor empty.
		String formula = commonFormula(columns);
		if (formula != null) {
			formulaEditor.setText(formula);
		}
		formulaEditor.addChangeListener(new ResetFlagListener(this));

		// functions
		JPanel functionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		functionPanel.add(new JLabel("Function:"));
		functionPanel.add(functionCombo);
		JButton insertButton = new JButton("Insert");
		insertButton.addActionListener(new SelectionListener(this));
		functionPanel.add(insertButton);
		functionCombo.addActionListener(new DelegateActionListener(this));

		// rows
		int rows = tableOf(columns).getRowCount();
		// The range comes from the first column alone and is 0-based; an undefined range means all
		// rows.
		IntPair range = rangeOf(columns);
		firstRow.setIntegerMode(true);
		lastRow.setIntegerMode(true);
		// The fields show 1-based rows: a stored range (0, 9) appears as 1 to 10, and an empty
		// table still shows 1 to 1.
		firstRow.setValue(range.isUndefined() ? 1 : range.getFirst() + 1);
		lastRow.setValue(range.isUndefined() ? Math.max(rows, 1) : range.getSecond() + 1);
		firstRow.addActionListener(new ValueCheckListener(this));
		lastRow.addActionListener(new DefaultValueListener(this));
		autoRecalcBox.setSelected(isAutoRecalc(columns));
		autoRecalcBox.addActionListener(new ResetFlagListener(this));
		JPanel rowsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rowsPanel.add(new JLabel("From row:"));
		rowsPanel.add(firstRow);
		rowsPanel.add(new JLabel("to row:"));
		rowsPanel.add(lastRow);
		rowsPanel.add(Box.createHorizontalStrut(10));
		rowsPanel.add(autoRecalcBox);

		// history
		historyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		historyList.addMouseListener(new ListMouseListener(this));
		historyList.addFocusListener(new FocusLostClearListener(this));
		JScrollPane historyScroll = new JScrollPane(historyList);
		historyScroll.setPreferredSize(new Dimension(420, 80));
		historyScroll.setBorder(BorderFactory.createTitledBorder("History (double click to insert)"));

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		center.add(formulaPanel);
		center.add(functionPanel);
		center.add(helpLabel);
		center.add(rowsPanel);
		center.add(historyScroll);
		messageLabel.setForeground(Color.red);
		center.add(messageLabel);
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// buttons
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new CloseIfDoneListener(this));
		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(new DelegateActionListener2(this));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(applyButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		updateHelp();
		pack();
		setLocationRelativeTo(getOwner());
	}

	private static Table tableOf(List columns) {
		// Assumes the list is non-empty and reads only the first column's parent.
		return (Table) ((Column) columns.get(0)).getParent();
	}

	private static IntPair rangeOf(List columns) {
		// Columns without a `ColumnFormula` have no stored range, so the dialog falls back to the
		// full table.
		ComputedTable form = ((Column) columns.get(0)).getFormula();
		return form instanceof ColumnFormula ? ((ColumnFormula) form).getRowRange() : IntPair.undefined();
	}

	/**
	 * Applies the formula; returns false if it could not be applied
	 */
	boolean calculate() {
		String text = formulaEditor.getDocumentText().trim();
		if (text.length() == 0) {
			showMessage("Enter a formula", -1, -1, false);
			return false;
		}
		int rows = tableOf(columns).getRowCount();
		// Fields are rounded doubles converted from 1-based to 0-based.
		int first = (int) Math.round(firstRow.getValue()) - 1;
		int last = (int) Math.round(lastRow.getValue()) - 1;
		// The full table is stored as undefined: with 10 rows, fields 1 and 10 give (0, 9), which
		// is undefined. Fields 3 and 5 give (2, 4). Negative values are clamped to 0.
		IntPair range = first == 0 && last == rows - 1 ? IntPair.undefined() : new IntPair(Math.max(first, 0), Math.max(last, 0));
		// Clears any earlier message and highlight before the new attempt.
		showMessage(" ", -1, -1, false);
		calculating = true;
		boolean ok;
		try {
			ok = FormulaApplier.apply(columns, text, range, autoRecalcBox.isSelected(), reporter);
		} finally {
			calculating = false;
		}
		// Only formulas that applied successfully enter the history.
		if (ok) {
			addToHistory(text);
			upToDate = true;
		}
		return ok;
	}

	/**
	 * Shows the description of the function chosen in the combo box
	 */
	void updateHelp() {
		Object name = functionCombo.getSelectedItem();
		// A selected name missing from the function table leaves a blank label.
		Function2 f = name != null ? (Function2) ColumnFormula.functionsByName.get(name) : null;
		helpLabel.setText(f != null ? "<html><b>" + name + "(" + String.join(", ", (List<String>) f.getParameterNames()) + ")</b>: " + f.getName() : " ");
	}

	void insertFunction(String name) {
		Function2 f = (Function2) ColumnFormula.functionsByName.get(name);
		// A zero-argument function gets "()" at once. An unknown name gets only "(".
		insertText(name + (f != null && f.getArgCount() == 0 ? "()" : "("));
		// For "sin" with one argument, "sin(" is inserted, then ")" after the caret, and the caret
		// is moved back between the parentheses.
		if (f != null && f.getArgCount() > 0) {
			int pos = formulaEditor.getCaretPosition();
			formulaEditor.replaceSelection(")");
			formulaEditor.setCaretPosition(pos);
		}
	}

	void insertText(String text) {
		formulaEditor.replaceSelection(text);
		formulaEditor.requestFocus();
	}

	void showMessage(String msg, int start, int end, boolean inOverlay) {
		// An amber message marks an overlay note; red marks an error.
		messageLabel.setForeground(inOverlay ? new Color(160, 100, 0) : Color.red);
		// An empty or null message becomes a space, so the label keeps its line height.
		messageLabel.setText(msg == null || msg.length() == 0 ? " " : msg);
		// `end` is inclusive, so one is added before clipping to the document length. A negative
		// `start` removes the highlight.
		if (start >= 0 && end >= start) {
			formulaEditor.highlightRange(start, Math.min(end + 1, formulaEditor.getDocument().getLength()));
		} else {
			formulaEditor.clearRangeHighlight();
		}
	}

	/**
	 * Tooltip text describing the formula syntax
	 */
	static String helpText() {
		return "Columns: <b>A</b>, <b>B</b>, ... are column numbers; <b>Col(A)</b> is the value of column A in the current row,<br/>"
			+ "<b>Cell(A, i-1)</b> the value of column A in row i-1; <b>i</b> is the row number, <b>j</b> the column number.<br/>"
			+ "Example: <tt>Col(A)^2 + sin(Col(B))</tt>. Column functions: csum, cmean, cstdev, cmin, cmax, ...";
	}

	/**
	 * Formula text shared by all the columns, or null
	 */
	static String commonFormula(List columns) {
		String text = null;
		// An empty list returns null, as does any column whose formula is not a `ColumnFormula` or
		// whose text differs from the first.
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ComputedTable form = ((Column) it.next()).getFormula();
			if (!(form instanceof ColumnFormula)) {
				return null;
			}
			String f = ((ColumnFormula) form).getFormula();
			if (text != null && !text.equals(f)) {
				return null;
			}
			text = f;
		}
		return text;
	}

	/**
	 * Checks if every column has a formula that is recalculated automatically
	 */
	static boolean isAutoRecalc(List columns) {
		// An empty selection does not count as auto-recalculated.
		if (columns.isEmpty()) {
			return false;
		}
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ComputedTable form = ((Column) it.next()).getFormula();
			// A column without any formula makes the whole set non-automatic.
			if (form == null || !form.isAutoRecalc()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Column names as shown before the formula, e.g. "A" or "A,C"
	 */
	static String columnsTitle(List columns) {
		StringBuilder b = new StringBuilder();
		for (Iterator it = columns.iterator(); it.hasNext();) {
			Column c = (Column) it.next();
			if (b.length() > 0) {
				b.append(',');
			}
			b.append(c.getColumnName());
		}
		return b.toString();
	}

	static void addToHistory(String formula) {
		// A repeated formula is moved to the front instead of appearing twice.
		history.removeElement(formula);
		history.add(0, formula);
		// Trims the oldest entries so at most 50 remain.
		while (history.size() > 50) {
			history.remove(history.size() - 1);
		}
	}
}
