package dorvira;

/**
 * Running integral and derivative of a column of y values over a column of x values.
 */
class Calculus {

	/**
	 * Trapezoidal running integral: out[0] = 0, out[i] = out[i-1] + (x[i]-x[i-1]) (y[i]+y[i-1]) / 2;
	 * rows with a missing value keep NaN and restart the sum after them
	 */
	static void integrate(Column x, Column y, Column out) {
		int n = Math.min(Math.min(x.getRowCount(), y.getRowCount()), out.getRowCount());
		double[] xs = x.getValueStore().getArray();
		double[] ys = y.getValueStore().getArray();
		double[] res = out.getValueStore().getArray();
		double sum = 0;
		int prev = -1;
		for (int i = 0; i < n; i++) {
			if (Double.isNaN(xs[i]) || Double.isNaN(ys[i])) {
				res[i] = Double.NaN;
				sum = 0;
				prev = -1;
				continue;
			}
			if (prev >= 0) {
				sum += (xs[i] - xs[prev]) * (ys[i] + ys[prev]) / 2;
			}
			res[i] = sum;
			prev = i;
		}
	}

	/**
	 * Derivative dy/dx: central differences inside, one-sided differences at both ends
	 */
	static void computeSlopes(Column x, Column y, Column out) {
		int n = Math.min(Math.min(x.getRowCount(), y.getRowCount()), out.getRowCount());
		double[] xs = x.getValueStore().getArray();
		double[] ys = y.getValueStore().getArray();
		double[] res = out.getValueStore().getArray();
		for (int i = 0; i < n; i++) {
			int a = i > 0 ? i - 1 : i;
			int b = i < n - 1 ? i + 1 : i;
			res[i] = b > a ? (ys[b] - ys[a]) / (xs[b] - xs[a]) : Double.NaN;
		}
	}
}
