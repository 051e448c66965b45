/*
 * Static special functions used by formulas. `gamma` uses exact factorials for integers,
 * reflection below 0.5 and the Lanczos series elsewhere. `logGammaAny` extends the log-gamma to
 * small arguments and feeds the incomplete gamma and beta functions. Those switch between a power
 * series and a modified-Lentz continued fraction depending on where `x` lies. Invalid input,
 * including NaN, returns NaN rather than throwing.
 */
package dorvira;

/**
 * Gamma, digamma and the regularized incomplete gamma and beta functions.
 */
public class GammaFunctions extends BaseFunction {

	/**
	 * Coefficients of the Lanczos series summed in `logGamma`.
	 */
	private static final double[] LANCZOS = {
		0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
		-176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6,
		1.5056327351493116e-7 };

	public static double gamma(double x) {
		if (Double.isNaN(x)) {
			return Double.NaN;
		}
		// Poles at zero and the negative integers.
		if (x == Math.rint(x) && x <= 0) {
			return Double.NaN;
		}
		if (x < 0.5) {
			// Reflection: gamma(-0.5) = PI / (sin(-PI/2) * gamma(1.5)) ≈ -3.545.
			return Math.PI / (Math.sin(Math.PI * x) * gamma(1 - x));
		}
		// Returns infinity above 171.7 instead of evaluating.
		if (x > 171.7) {
			return Double.POSITIVE_INFINITY;
		}
		// gamma(5) multiplies 2, 3 and 4, giving 24.
		if (x == Math.rint(x)) {
			// (x-1)! exactly
			double f = 1;
			for (int i = 2; i < x; i++) {
				f *= i;
			}
			return f;
		}
		return Math.exp(logGamma(x));
	}

	private static double logGamma(double x) {
		// Lanczos approximation, x >= 0.5
		x -= 1;
		double a = LANCZOS[0];
		double t = x + 7.5;
		for (int i = 1; i < 9; i++) {
			a += LANCZOS[i] / (x + i);
		}
		return 0.5 * Math.log(2 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
	}

	public static double digamma(double x) {
		if (Double.isNaN(x) || (x <= 0 && x == Math.rint(x))) {
			return Double.NaN;
		}
		if (x < 0) {
			return digamma(1 - x) - Math.PI / Math.tan(Math.PI * x);
		}
		double r = 0;
		// Shifts `x` up with psi(x) = psi(x+1) - 1/x until the asymptotic series below is
		// accurate.
		while (x < 6) {
			r -= 1 / x;
			x += 1;
		}
		double f = 1 / (x * x);
		return r + Math.log(x) - 0.5 / x
			- f * (1.0 / 12 - f * (1.0 / 120 - f * (1.0 / 252 - f * (1.0 / 240 - f / 132))));
	}

	/**
	 * Regularized lower incomplete gamma function P(a, x)
	 */
	public static double incompleteGamma(double a, double x) {
		if (Double.isNaN(a) || Double.isNaN(x) || a <= 0 || x < 0) {
			return Double.NaN;
		}
		if (x == 0) {
			return 0;
		}
		// The series converges quickly when `x` < a + 1; the continued fraction handles larger
		// `x`.
		if (x < a + 1) {
			return gammaSeries(a, x);
		}
		return 1 - gammaFraction(a, x);
	}

	/**
	 * Regularized upper incomplete gamma function Q(a, x)
	 */
	public static double incompleteGammaUpper(double x, double a) {
		if (Double.isNaN(a) || Double.isNaN(x) || a <= 0 || x < 0) {
			return Double.NaN;
		}
		if (x < a + 1) {
			return 1 - gammaSeries(a, x);
		}
		return gammaFraction(a, x);
	}

	private static double gammaSeries(double a, double x) {
		double ap = a;
		double del = 1 / a;
		double sum = del;
		for (int n = 0; n < 1000; n++) {
			ap += 1;
			del *= x / ap;
			sum += del;
			// Stops when a term adds less than 1e-16 relative to the sum, or after 1000 terms.
			if (Math.abs(del) < Math.abs(sum) * 1e-16) {
				break;
			}
		}
		return sum * Math.exp(-x + a * Math.log(x) - logGammaAny(a));
	}

	private static double gammaFraction(double a, double x) {
		// Stands in for zero in denominators so the Lentz recurrence never divides by zero.
		double tiny = 1e-300;
		double b = x + 1 - a;
		double c = 1 / tiny;
		double d = 1 / b;
		double h = d;
		for (int i = 1; i < 1000; i++) {
			double an = -i * (i - a);
			b += 2;
			d = an * d + b;
			if (Math.abs(d) < tiny) {
				d = tiny;
			}
			c = b + an / c;
			if (Math.abs(c) < tiny) {
				c = tiny;
			}
			d = 1 / d;
			double del = d * c;
			h *= del;
			if (Math.abs(del - 1) < 1e-16) {
				break;
			}
		}
		return Math.exp(-x + a * Math.log(x) - logGammaAny(a)) * h;
	}

	private static double logGammaAny(double x) {
		if (x < 0.5) {
			// Reflection in log form; the absolute value keeps the log defined where gamma is
			// negative.
			return Math.log(Math.PI / Math.abs(Math.sin(Math.PI * x))) - logGamma(1 - x);
		}
		return logGamma(x);
	}

	/**
	 * Regularized incomplete beta function I_x(a, b)
	 */
	public static double incompleteBeta(double a, double b, double x) {
		if (Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(x) || a <= 0 || b <= 0 || x < 0 || x > 1) {
			return Double.NaN;
		}
		if (x == 0 || x == 1) {
			return x;
		}
		// Prefactor x^a (1-x)^b / B(a, b), computed in logs to avoid overflow.
		double front = Math.exp(logGammaAny(a + b) - logGammaAny(a) - logGammaAny(b) + a * Math.log(x) + b * Math.log(1 - x));
		// The fraction converges fast below (a+1)/(a+b+2); for a=2, b=3 that threshold is 3/7.
		// Above it, the symmetry I_x(a,b) = 1 - I_{1-x}(b,a) is used.
		if (x < (a + 1) / (a + b + 2)) {
			return front * betaFraction(a, b, x) / a;
		}
		return 1 - front * betaFraction(b, a, 1 - x) / b;
	}

	/**
	 * Beta function B(a, b) = int_0^1 t^{a-1} (1-t)^{b-1} dt, the incomplete beta
	 * function over the whole interval
	 */
	public static double incompleteBetaUpper(double b, double a) {
		if (Double.isNaN(a) || Double.isNaN(b) || a <= 0 || b <= 0) {
			return Double.NaN;
		}
		// Returns B(a, b) via log-gammas, for example B(2, 3) = 1!·2!/4! = 1/12.
		return Math.exp(logGammaAny(a) + logGammaAny(b) - logGammaAny(a + b));
	}

	/**
	 * Each pass applies one even and one odd continued-fraction term, with the same tiny-value
	 * guard as `gammaFraction`.
	 */
	private static double betaFraction(double a, double b, double x) {
		double tiny = 1e-300;
		double qab = a + b;
		double qap = a + 1;
		double qam = a - 1;
		double c = 1;
		double d = 1 - qab * x / qap;
		if (Math.abs(d) < tiny) {
			d = tiny;
		}
		d = 1 / d;
		double h = d;
		for (int m = 1; m < 1000; m++) {
			int m2 = 2 * m;
			double aa = m * (b - m) * x / ((qam + m2) * (a + m2));
			d = 1 + aa * d;
			if (Math.abs(d) < tiny) {
				d = tiny;
			}
			c = 1 + aa / c;
			if (Math.abs(c) < tiny) {
				c = tiny;
			}
			d = 1 / d;
			h *= d * c;
			aa = -(a + m) * (qab + m) * x / ((a + m2) * (qap + m2));
			d = 1 + aa * d;
			if (Math.abs(d) < tiny) {
				d = tiny;
			}
			c = 1 + aa / c;
			if (Math.abs(c) < tiny) {
				c = tiny;
			}
			d = 1 / d;
			double del = d * c;
			h *= del;
			if (Math.abs(del - 1) < 1e-16) {
				break;
			}
		}
		return h;
	}
}
