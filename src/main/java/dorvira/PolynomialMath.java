package dorvira;

/**
 * Polynomial evaluation by Horner's scheme.
 */
public class PolynomialMath extends BaseFunction {
	
	/**
	 * Evaluates a polynomial of degree n whose leading coefficient is 1.
	 * 
	 * @param x Point of evaluation
	 * @param c Remaining coefficients in decreasing degree order, c[0] belongs to x^(n-1)
	 * @param n Polynomial degree
	 * @return Value of the polynomial at x
	 */
	public static double evaluate(double x, double[] c, int n) {
		double result = x + c[0];
		for (int k=1; k<n; ++k) {
			result = result * x + c[k];
		}
		return result;
	}
	
	/**
	 * Evaluates a polynomial of degree n.
	 * 
	 * @param x Point of evaluation
	 * @param c Coefficients in decreasing degree order, c[0] belongs to x^n
	 * @param n Polynomial degree, where length of c is at least n + 1
	 * @return Value of the polynomial at x
	 */
	public static double evaluateInclusive(double x, double[] c, int n) {
		double result = c[0];
		for (int k=1; k<=n; ++k) {
			result = result * x + c[k];
		}
		return result;
	}
	
}
