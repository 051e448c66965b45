/*
 * Computes the error function and its complement with rational approximations. erf evaluates n
 * times a ratio of polynomials in n squared for abs(n) up to 1. erfc evaluates exp(-x²) times a
 * ratio of polynomials in abs(x) for larger arguments. Each function hands its out-of-range inputs
 * to the other, and the two ranges meet at abs(x) = 1 without overlap, so no call ever bounces
 * back and forth.
 */
package dorvira;

public class ErrorFunction extends BaseFunction {
	public static double erf(double n) {
		final double[] num = { 9.604973739870516, 90.02601972038427, 2232.005345946843, 7003.325141128051,
				55592.30130103949 };
		final double[] den = { 33.56171416475031, 521.3579497801527, 4594.323829709801, 22629.000061389095,
				49267.39426086359 };
		if (Math.abs(n) > 1.0) {
			// For abs(n) above 1 the complement is used. erfc only calls back into erf when abs(x)
			// is below 1, so this cannot recurse.
			return 1.0 - erfc(n);
		}
		// erf is odd, so it is written as n times a rational function of n squared.
		final double n2 = n * n;
		return n * PolynomialMath.evaluateInclusive(n2, num, 4) / PolynomialMath.evaluate(n2, den, 5);
	}

	public static double erfc(final double x) {
		final double[] p80 = { 2.461969814735305E-10, 0.5641895648310689, 7.463210564422699, 48.63719709856814,
				196.5208329560771, 526.4451949954773, 934.5285271719576, 1027.5518868951572, 557.5353353693994 };
		final double[] q80 = { 13.228195115474499, 86.70721408859897, 354.9377788878199, 975.7085017432055,
				1823.9091668790973, 2246.3376081871097, 1656.6630919416134, 557.5353408177277 };
		final double[] p81 = { 0.5641895835477551, 1.275366707599781, 5.019050422511805, 6.160210979930536,
				7.4097426995044895, 2.9788666537210022 };
		final double[] q81 = { 2.2605286322011726, 9.396035249380015, 12.048953980809666, 17.08144507475659,
				9.608968090632859, 3.369076451000815 };
		double ax;
		if (x < 0.0) {
			ax = -x;
		}
		else {
			ax = x;
		}
		// Arguments below 1 in magnitude go through erf, which handles them directly. At exactly
		// 1, erfc computes the value itself.
		if (ax < 1.0) {
			return 1.0 - erf(x);
		}
		// z is -x², the exponent of the Gaussian factor that multiplies the rational
		// approximation.
		final double z = -x * x;
		// below this exponent Math.exp(z) underflows
		if (z < -7.09782712893384E+2) {
			// Past the underflow limit, erfc is 0 for large positive x and 2 for large negative x,
			// because erfc(-x) = 2 - erfc(x).
			if (x < 0.0) {
				return 2.0;
			}
			return 0.0;
		}
		else {
			double p;
			double q;
			// One coefficient set covers 1 <= abs(x) < 8 and another covers abs(x) >= 8. Both are
			// evaluated at abs(x).
			if (ax < 8.0) {
				p = PolynomialMath.evaluateInclusive(ax, p80, 8);
				q = PolynomialMath.evaluate(ax, q80, 8);
			}
			else {
				p = PolynomialMath.evaluateInclusive(ax, p81, 5);
				q = PolynomialMath.evaluate(ax, q81, 6);
			}
			double y = Math.exp(z) * p / q;
			// The approximation is for abs(x). For negative x the reflection erfc(x) = 2 -
			// erfc(abs(x)) is applied.
			if (x < 0.0) {
				y = 2.0 - y;
			}
			if (y == 0.0) {
				if (x < 0.0) {
					return 2.0;
				}
				return 0.0;
			}
			else {
				return y;
			}
		}
	}

	protected static final double[] SMALL_ARG_NUMERATOR = { -59.96335010141079, 98.00107541859997, -56.67628574690703,
			13.931260938727968, -1.2391658386738125 };

	protected static final double[] LARGE_ARG_NUMERATOR = { 1.9544885833814176, 4.676279128988815, 86.36024213908905,
			-225.46268785411937, 200.26021238006066, -82.03722561683334, 15.90562251262117, -1.1833162112133 };

	protected static final double[] ASYMPTOTIC_NUMERATOR = { 4.0554489230596245, 31.525109459989388, 57.16281922464213,
			44.08050738932008, 14.684956192885803, 2.1866330685079025, -1.4025607917135450E-01, -3.5042462682784820E-02,
			-8.5745678515468540E-04 };

	protected static final double[] ASYMPTOTIC_DENOMINATOR = { 15.779988325646675, 45.39076351288792, 41.3172038254672,
			15.04253856929075, 2.504649462083094, -1.4218292285478779E-01, -3.8080640769157830E-02,
			-9.3325948089545740E-04 };

	protected static final double[] INVERSE_NUMERATOR = { 3.2377489177694603, 6.915228890689842, 3.9388102529247444,
			1.3330346081580755, 2.0148538954917908E-01, 1.2371663481782003E-02, 3.0158155350823543E-04,
			2.6580697468673755E-06, 6.2397453918498330E-09 };

	protected static final double[] INVERSE_DENOMINATOR = { 6.02427039364742, 3.6798356385616087, 1.3770209948908132,
			2.1623699359449663E-01, 1.3420400608854318E-02, 3.2801446468212774E-04, 2.8924786474538068E-06,
			6.7901940800998130E-09 };
}
