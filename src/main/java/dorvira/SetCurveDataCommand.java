/*
 * Undoable edit that swaps one curve-data setting of a ColumnPair with a held value. Each run
 * reads the current setting, writes the held value and keeps the old one, so undo is the same
 * swap.
 */
package dorvira;

/**
 * Undoable change of one setting of a curve's data: slot 0 x column, 1 y column, 2/3 x error
 * plus/minus column, 4/5 y error plus/minus column, 6/7 x/y error mode, 8/9 x/y error value.
 */
public class SetCurveDataCommand extends Command2 {

	private final ColumnPair series;
	private final int slot;
	/**
	 * Holds the value to apply next. After each doAction it holds the value just replaced, so it
	 * alternates between the new and the old value.
	 */
	private Object value;

	public SetCurveDataCommand(ColumnPair series, Column column, int slot) {
		this(series, (Object) column, slot);
	}

	public SetCurveDataCommand(ColumnPair series, int value, int slot) {
		this(series, (Object) Integer.valueOf(value), slot);
	}

	public SetCurveDataCommand(ColumnPair series, double value, int slot) {
		this(series, (Object) Double.valueOf(value), slot);
	}

	/**
	 * set casts by slot, so the value's type must match it: Column for 0-5, Integer for 6-7,
	 * Double for 8-9.
	 */
	private SetCurveDataCommand(ColumnPair series, Object value, int slot) {
		super(series.getParent());
		this.series = series;
		this.value = value;
		this.slot = slot;
		this.name = "Curve Data Change";
	}

	private Object get() {
		switch (slot) {
			case 0: return series.getXColumn();
			case 1: return series.getYColumn();
			case 2: return series.getXErrorPlus();
			case 3: return series.getXErrorMinus();
			case 4: return series.getYErrorPlus();
			case 5: return series.getYErrorMinus();
			case 6: return series.getXErrorMode();
			case 7: return series.getYErrorMode();
			case 8: return series.getXErrorValue();
			// Any slot outside 0-8, negatives included, reads the y error value, and set writes
			// that same setting for it.
			default: return series.getYErrorValue();
		}
	}

	private void set(Object v) {
		switch (slot) {
			case 0: series.setXColumn((Column) v); break;
			case 1: series.setYColumn((Column) v); break;
			case 2: series.setXErrorPlus((Column) v); break;
			case 3: series.setXErrorMinus((Column) v); break;
			case 4: series.setYErrorPlus((Column) v); break;
			case 5: series.setYErrorMinus((Column) v); break;
			case 6: series.setXErrorMode((Integer) v); break;
			case 7: series.setYErrorMode((Integer) v); break;
			case 8: series.setXErrorValue((Double) v); break;
			default: series.setYErrorValue((Double) v); break;
		}
	}

	@Override
	protected void doAction() {
		// Reading before writing keeps the replaced value; e.g. slot 1 holding column B over A
		// sets B and leaves A for the undo.
		Object old = get();
		set(value);
		value = old;
	}

	@Override
	protected void undoAction() {
		doAction();
	}
}
