/*
 * Holds one AxisRange per Axis in a map; setRange replaces any earlier range, and getRange returns
 * null for an axis never set.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

public class AxisRanges
{
	private final Map rangesByAxis = new HashMap(3);

	public AxisRanges() {
	}

	public AxisRanges(DoubleRect limits) {

		// Built from a rectangle, X and Y get exclusive bounds and a NaN step, while Z stays
		// unset.
		setRange(Axis.X, new AxisRange( new Bound(limits.getMinX()) , new Bound(limits.getMaxX()) , Double.NaN));
		setRange(Axis.Y, new AxisRange( new Bound(limits.getMinY()) , new Bound(limits.getMaxY()) , Double.NaN));
	}

	/** Set the desired axis range */
	public void setRange(Axis axis, AxisRange range) {
		rangesByAxis.put(axis, range);
	}

	/** Get the desired axis range */
	public AxisRange getRange(Axis axis) {
		return (AxisRange) rangesByAxis.get(axis);
	}
}
