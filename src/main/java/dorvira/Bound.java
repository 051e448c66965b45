/*
 * An immutable axis limit holding a value and an inclusive flag; the one-argument constructor
 * makes an exclusive bound.
 */
package dorvira;

public class Bound {
	private final double value;
	private final boolean inclusive;

	public Bound(double value, boolean inclusive) {
		this.value = value;
		this.inclusive = inclusive;
	}

	public Bound(double value) {
		this.value = value;
		inclusive = false;
	}

	public double getValue() {
		return value;
	}

	public boolean isInclusive() {
		return inclusive;
	}
}
