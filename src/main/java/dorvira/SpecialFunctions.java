package dorvira;

public class SpecialFunctions 
{
	
	/**
	 * Bessel Function of First kind
	 */
	public static double besselJ(int n, double x)
	{
                if (Double.isNaN(x)) return Double.NaN;
		if (n == 0) return Bessel.j0(x);
		if (n == 1) return Bessel.j1(x);
		if (n >= 0) return Bessel.jn(n, x);
		else {
			if (n % 2 == 0) return Bessel.jn(-n, x);
			else return -Bessel.jn(-n, x);
		}		
	}
	

	/**
	 * Bessel Function of Second Kind
	 */
	public static double besselY(int n, double x) 
	{
		if (Double.isNaN(x)) return Double.NaN;
		if (Double.isInfinite(x)) return Double.NaN;
		if (x < 0.0) return Double.NaN;
		if (x == 0.0) return (n < 0 && n % 2 != 0)?(Double.POSITIVE_INFINITY):(Double.NEGATIVE_INFINITY);
		
		if (n == 0) return Bessel.y0(x);
		if (n == 1) return Bessel.y1(x);
		double a = Bessel.yn(Math.abs(n), x);
		if (n % 2 != 0) return Math.signum(n)*a;
		else return a;
	}	
	

	/**
	 * Modified Bessel Function 1st Kind; only orders 0 and 1 are supported.
	 */
	public static double besselI(int n, double x) 
	{
		if (n == 0) return besselJ0(x);
		if (n == 1) return besselI0(x);
		throw new ArithmeticException("Only n = 0, 1 are supported.");
	}
	

	/**
	 * Modified Bessel function of the second kind; only orders 0 and 1 are supported.
	 */
	public static double besselK(int n, double x) 
	{
		if (n == 0) return besselY0(x);
		if (n == 1) return besselK0(x);
		throw new ArithmeticException("Only n = 0, 1 are supported.");
	}
	
	
	/**
	 * Order 0 case of {@link #besselI(int, double)}.
	 */
	private static double besselJ0(double x)
	{ 
		if (Double.isNaN(x)) return Double.NaN;
		if (Double.isInfinite(x)) return Double.POSITIVE_INFINITY;
		return Bessel.i0(x);
	}
	

	/**
	 * Order 0 case of {@link #besselK(int, double)}.
	 */
	private static double besselY0(double x) 
	{
		if (Double.isNaN(x)) return Double.NaN;
		if (Double.isInfinite(x)) return Double.NaN;
		return Bessel.k0(x);
	}


	/**
	 * Order 1 case of {@link #besselI(int, double)}.
	 */
	private static double besselI0(double x)
	{
		if (Double.isNaN(x)) return Double.NaN;
		if (Double.isInfinite(x)) return Math.signum(x)*Double.POSITIVE_INFINITY;
		return Bessel.i1(x);
	}
	
	
	/**
	 * Order 1 case of {@link #besselK(int, double)}.
	 */
	private static double besselK0(double x)
	{
		if (Double.isNaN(x)) return Double.NaN;
		if (Double.isInfinite(x)) return Double.NaN;
		return Bessel.k1(x);
	}
	
	
	/**
	 * Derivative of Bessel function of First Kind.
	 */
	public static double besselJPrime(int n, double x) 
	{
		if (Double.isNaN(x)) return Double.NaN;
		if (x < 0.0) return Double.NaN;
		if (Double.isInfinite(x)) return Double.NaN;
		if (n == 0) return Bessel.jPrime0(x);
		if (n == 1) return Bessel.jPrime1(x);
		return Bessel.jPrimeN(n, x);
	}
	

	/**
	 * Derivative of Bessel Function second kind; only orders 0 and 1 are supported.
	 */
	public static double besselYPrime(int n, double x) 
	{
		if (n == 0) return besselJPrime0(x);
		if (n == 1) return besselJPrime1(x);
		throw new ArithmeticException("Only n = 0, 1 are supported.");
	}
	
	
	/**
	 * Order 0 case of {@link #besselYPrime(int, double)}.
	 */
	private static double besselJPrime0(double x) 
	{
		if (Double.isNaN(x)) return Double.NaN;
		if (x < 0.0) return Double.NaN;
		if (Double.isInfinite(x)) return Double.NaN;
		return Bessel.yPrime0(x);
	}
	
	
	/**
	 * Order 1 case of {@link #besselYPrime(int, double)}.
	 */
	private static double besselJPrime1(double x) 
	{
		if (Double.isNaN(x)) return Double.NaN;
		if (x < 0.0) return Double.NaN;
		if (Double.isInfinite(x)) return Double.NaN;
		return Bessel.yPrime1(x);
	}
		
	
	/**
	 * Error function, erf(x).
	 */
	public static double erf(double v) {
		return ErrorFunction.erf(v);
	}
	
	
	/**
	 * Complementary error function, erfc(x).
	 */
	public static double erfc(double v) {
		return ErrorFunction.erfc(v);
	}
	
	
	/**
	 * Lower incomplete gamma function.
	 */
	public static double incompleteGamma(double a, double x) {
		return GammaFunctions.incompleteGamma(a, x);
	}
	
	
	/**
	 * Incomplete beta function.
	 */
	public static double incompleteBeta(double x, double a, double b) {
		return GammaFunctions.incompleteBeta(a, b, x);
	}
	
	
	/**
	 * Gamma function, defined as Gamma(z) = int_0^infty t^{z-1} exp(-t) dt.
	 */
	public static double gamma(double z) {
		return GammaFunctions.gamma(z);
	}

	
	/**
	 * Upper (complementary) incomplete gamma function; NaN unless x is finite and positive.
	 */
	public static double incompleteGammaUpper(double a, double x)
	{
		if (Double.isNaN(x) || Double.isNaN(a) || Double.isInfinite(x) || x<=0) return Double.NaN;
		return GammaFunctions.incompleteGammaUpper(x, a);
	}

	
	/**
	 * Upper incomplete beta function; NaN unless b is finite and positive.
	 */
	public static double incompleteBetaUpper(double a, double b)
	{
		if (Double.isNaN(b) || Double.isNaN(a) || Double.isInfinite(b) || b<=0) return Double.NaN;
		return GammaFunctions.incompleteBetaUpper(b, a);
	}
	
	
	/**
	 * Digamma (psi) function of z.
	 */
	public static double digamma(double z) {
		return GammaFunctions.digamma(z);
	}
	
	
}
