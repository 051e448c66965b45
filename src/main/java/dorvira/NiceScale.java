package dorvira;

/**
 * Implements automatic scale adjustments.
 */
public class NiceScale {
	/**
	 * Calculates scale step.
	 * 
	 * @param x input value
	 * @param is0 if positive, rounds up to a nice value; if negative, rounds down; 0 - rounds to the nearest
	 * @return "nice" value
	 */
	public static double niceStep(double x, int is0) {
		// for is0 == 0:
		// x in [1..1.5]=1, [1.5,3]=2, [3..7]=5, [7..10]=10
		boolean isNegative = x < 0.0; // negative range checking, would revert step
		if (isNegative) {
			x = -x;
			is0 = -is0;
		}
		double exponent = Math.floor(Math.log10(x));
		double letter = x / Math.pow(10, exponent);
		double step = 0;
		if (is0 == 0) {
			if (letter < 1.5) step = 1;
			else if (letter < 3) step = 2;
			else if (letter < 7) step = 5;
			else step = 10;
		} else if (is0 > 0) {
			if (letter <= 1.0) step = 1;
			else if (letter <= 2.0) step = 2;
			else if (letter <= 5.0) step = 5;
			else step = 10;
		} else if (is0 < 0) {
			if (letter < 1.0) step = 0;
			else if (letter < 2.0) step = 1;
			else if (letter < 5.0) step = 2;
			else step = 5;
		}
		if (isNegative) return -step * Math.pow(10, exponent);
		else return step * Math.pow(10, exponent);
	}

	/**
	 * Returns a range mapped on "nice" values.
	 * 
	 * @param r true range
	 * @return "nice" range
	 */
	public static Range niceRange(Range r) {
		double lower = r.getMin();
		double upper = r.getMax();
		double h = (upper - lower);
		double hi = h * 0.01;
		if (h == 0 || hi == 0) {
			lower *= 0.8;
			upper *= 1.2;
			h = (upper - lower);
			hi = h * 0.01;
			if (h == 0 || hi == 0) {
				upper = lower + 1.0;
				h = 1.0;
				hi = 0.01;
			}
		}
		// find lower value
		double step = NiceScale.niceStep(h / 12.0, +1);
		double base = Math.floor((lower - hi) / step);
		base *= step;
		double sl = base;
		int sti = 0;
		while (sl <= lower - hi && sti < 1000) { 
			sti++;
			sl = base + step * sti;
		}

		sl = base + step * (sti - 1);
		// find upper value
		double sh = sl;
		sti = 0;
		while (sh < upper + hi && sti < 1000) {
			sti++;
			sh = sl + step * sti;
		}
		return new Range(sl, sh);
	}
}
