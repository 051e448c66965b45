package dorvira;

/** Defines the desired range of the axis */
public class AxisRange
{
	private final Bound min;
	private final Bound max;
	private final double step;

    /**
     * Defines the desired range of the axis
     * @param min The lower limit
     * @param max The upper limit
     */
	public AxisRange(Bound min, Bound max, double step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	public Bound getMin() {
		return min;
	}

	public Bound getMax() {
		return max;
	}

	public double getStep() {
		return step;
	}
}
