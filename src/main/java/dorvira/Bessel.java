package dorvira;

/**
 * Bessel functions of integer order, computed from their integral representations.
 * The periodic integrals are summed with the trapezoidal rule, which converges
 * geometrically for them; the other integrals with Simpson's rule.
 */
public class Bessel extends BaseFunction {

	// J_n(x) = 1/(2 pi) int_0^{2 pi} cos(n t - x sin t) dt
	public static double jn(int n, double x) {
		if (Double.isInfinite(x)) {
			return 0.0;
		}
		int m = 64 + 2 * (int) Math.ceil(Math.abs(x) + Math.abs(n));
		double h = 2 * Math.PI / m;
		double s = 0;
		for (int k = 0; k < m; k++) {
			double t = k * h;
			s += Math.cos(n * t - x * Math.sin(t));
		}
		return s / m;
	}

	public static double j0(double x) {
		return jn(0, x);
	}

	public static double j1(double x) {
		return jn(1, x);
	}

	// Y_n(x) = 1/pi int_0^pi sin(x sin t - n t) dt - 1/pi int_0^inf (e^{nt} + (-1)^n e^{-nt}) e^{-x sinh t} dt, x > 0
	public static double yn(int n, double x) {
		if (!(x > 0)) {
			return Double.NaN;
		}
		// Simpson's rule: this integrand is not periodic over [0, pi]
		int m = 2000 + 2 * (int) Math.ceil(x + n);
		double h = Math.PI / m;
		double a = 0;
		for (int k = 0; k <= m; k++) {
			double f = Math.sin(x * Math.sin(k * h) - n * k * h);
			a += (k == 0 || k == m) ? f : (k % 2 == 1 ? 4 * f : 2 * f);
		}
		a *= h / 3 / Math.PI;
		double sign = (n % 2 == 0) ? 1 : -1;
		double b = simpsonToInfinity(t -> (Math.exp(n * t) + sign * Math.exp(-n * t)) * Math.exp(-x * Math.sinh(t)), x, n);
		return a - b / Math.PI;
	}

	public static double y0(double x) {
		return yn(0, x);
	}

	public static double y1(double x) {
		return yn(1, x);
	}

	// I_n(x) = 1/pi int_0^pi e^{x cos t} cos(n t) dt
	private static double in(int n, double x) {
		int m = 64 + 2 * (int) Math.ceil(Math.abs(x) + n);
		double h = Math.PI / m;
		double s = 0;
		for (int k = 0; k <= m; k++) {
			double t = k * h;
			double f = Math.exp(x * Math.cos(t)) * Math.cos(n * t);
			s += (k == 0 || k == m) ? f / 2 : f;
		}
		return s * h / Math.PI;
	}

	public static double i0(double x) {
		return in(0, x);
	}

	public static double i1(double x) {
		return in(1, x);
	}

	// K_n(x) = int_0^inf e^{-x cosh t} cosh(n t) dt, x > 0
	private static double kn(int n, double x) {
		if (x == 0) {
			return Double.POSITIVE_INFINITY;
		}
		if (!(x > 0)) {
			return Double.NaN;
		}
		return simpsonToInfinity(t -> Math.exp(-x * Math.cosh(t)) * Math.cosh(n * t), x, n);
	}

	public static double k0(double x) {
		return kn(0, x);
	}

	public static double k1(double x) {
		return kn(1, x);
	}

	public static double jPrime0(double x) {
		return -j1(x);
	}

	public static double jPrime1(double x) {
		return (j0(x) - jn(2, x)) / 2;
	}

	public static double jPrimeN(int n, double x) {
		return (jn(n - 1, x) - jn(n + 1, x)) / 2;
	}

	public static double yPrime0(double x) {
		return -y1(x);
	}

	public static double yPrime1(double x) {
		return y0(x) - y1(x) / x;
	}

	/**
	 * Integrates a function decaying like e^{-x sinh t} over [0, inf): the upper limit is
	 * where the exponent falls below -745 + n t, and the step follows the scale of the decay.
	 */
	private static double simpsonToInfinity(java.util.function.DoubleUnaryOperator f, double x, int n) {
		double upper = 1;
		while (x * Math.sinh(upper) - n * upper < 60 && upper < 800) {
			upper *= 1.25;
		}
		int m = 4000;
		double h = upper / m;
		double s = f.applyAsDouble(0) + f.applyAsDouble(upper);
		for (int k = 1; k < m; k++) {
			s += f.applyAsDouble(k * h) * ((k % 2 == 1) ? 4 : 2);
		}
		return s * h / 3;
	}
}
