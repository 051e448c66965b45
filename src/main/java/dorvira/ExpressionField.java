/*
 * Text field whose numeric value is parsed from its text. It rounds in integer mode, turns its
 * background to an error colour on rejected input, and rewrites its text in a normalised form when
 * a value is set. Swing action events go to an internal listener, while listeners registered
 * through addActionListener sit in a separate list. That list is told only when the parsed value
 * differs from the stored one.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class ExpressionField extends DelayedActionTextField {

	private Color errorColor = new Color(255, 70, 50);
	private Color normalColor = Color.white;

	/**
	 * Shared by all fields, with 14 decimal digits; it is used only in scientific mode.
	 */
	private static final NumberFormatter formatter = new NumberFormatter();
	static {
		formatter.setDecimalDigits(14);
	}

	/**
	 * NaN means no value yet, and evaluate returns it for unparsable text until a value is stored.
	 */
	private double value = Double.NaN;
	private boolean locked = false;
	private double lockedValue = Double.NaN;
	private boolean integerMode = false;
	private boolean scientific = false;

	// swing event notification
	private ActionListener listener;
	private final ArrayList listeners = new ArrayList();

	public ExpressionField() {
		super();
		init();
	}

	public ExpressionField(int columns) {
		super(columns);
		init();
	}

	private void init() {
		listener = new ExpressionFieldListener(this);
		// Calls super directly, because this class's own addActionListener diverts listeners into
		// the private list.
		super.addActionListener(listener);
		setToolTipText("You can enter expression here");
		// Captures the look-and-feel background, so clearing the error state restores it.
		normalColor = getBackground();
	}

	public ExpressionField(int columns, boolean delayed) {
		super(columns, delayed);
		init();
	}

	private static boolean equalNaNSafe(double a, double b) {
		if (Double.isNaN(a) && Double.isNaN(b))
			return true;
		return a == b;
	}

	boolean valueChanged() {
		double v = evaluate(true);
		// Double.compare treats two NaNs as equal, so text that stays invalid does not count as a
		// change.
		if (Double.compare(v, value) != 0) {
			value = v;
			return true;
		} else {
			return false;
		}
	}

	private double evaluate(boolean fireEvent) {
		try {
			double v = TableParser.parseNumber(getText());
			setErrorState(false);
			// Check value
			if (integerMode)
				v = Math.round(v);
			// A number is accepted only if it differs from the stored value and, while locked,
			// from the locked value too; accepting clears the lock. Example: stored 5, locked at
			// 3, text "3" returns 5 and flags an error.
			if (!equalNaNSafe(v, value) && (!locked || (!equalNaNSafe(v, lockedValue)))) {
				locked = false;
				return v;
			} else if (locked) {
				if (fireEvent)
					setErrorState(true);
				return value;
			}
		} catch (NumberFormatException e) {
			if (fireEvent)
				setErrorState(true);
		}
		// Unparsable text, or text equal to the stored value while unlocked, keeps the stored
		// value.
		return value;
	}

	private void refreshText() {
		double v = Double.NaN;
		try {
			v = TableParser.parseNumber(getText());
			if (integerMode)
				v = (double) Math.round(v);
		} catch (NumberFormatException ignore) {
			// field contains invalid text
		}

		// Text that already parses to the stored value is left as typed; the error colour and
		// caret updates below run either way.
		if (v == value || (Double.isNaN(value) && Double.isNaN(v))) {
			// value didn't change. Do nothing
		} else
		// update text with normalized representation
		setText(integerMode ? Integer.toString((int) value) : format(value));
		setErrorState(false);
		// Moving the caret to the start when unfocused keeps the beginning of a long number in
		// view.
		if(!hasFocus())
		setCaretPosition(0);
	}

	private String format(double v) {
		return scientific? formatter.format2(v):
				NumberFormatter.getInstance().format2(v);
	}

	public void setValue(double v) {
		this.value = v;
		this.locked = false;
		refreshText();
	}

	public double getValue() {
		return evaluate(false);
	}

	public void setIntegerMode(boolean value) {
		this.integerMode = value;
	}

	public void setScientific(boolean value) {
		this.scientific = value;
	}

	/**
	 * Sets the lock before reading the value, so the read runs evaluate with the lock already on.
	 */
	public double lockValue() {
		locked = true;
		lockedValue = getValue();
		setErrorState(true);
		return lockedValue;
	}

	public void setErrorState(boolean err) {
		setBackground(err ? errorColor : normalColor);
	}

	/**
	 * Each registered listener gets a fresh event with command "notify-field-accept".
	 */
	void fireAccept() {
		for (Object listener : listeners) {
			((ActionListener) listener).actionPerformed(new ActionEvent(this, 0, "notify-field-accept"));
		}
	}

	/*
	 * Redirect event notification
	 */

	@Override
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		// Enabling or disabling always clears the error colour.
		this.setErrorState(false);
	}

	@Override
	public synchronized void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	@Override
	public synchronized void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

}
