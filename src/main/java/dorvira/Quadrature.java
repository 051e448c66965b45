/*
 * Numerically integrates a ParamFunction over [min, max] with a composite rule. The range is cut
 * into precision panels of width delta, and each panel is sampled at 11 points h = delta/10 apart
 * with fixed symmetric weights. The weighted total is then scaled by 5h/299376. For example, min
 * 0, max 1 and precision 2 give delta 0.5, h 0.05 and 22 evaluations.
 */
package dorvira;

public class Quadrature {
	
	public Quadrature() {
	}
	
	public static double tolerance = 1e-6;
	public static double baseValue = 0.0;
	
	/** Integrates the function using the 11-point Newton-Cotes formula */
	public static double integrate(ParamFunction countable, double min, double max, int precision, double[] params) {
		double delta = (max - min) / precision;
		double h = delta / 10.0;
		
		double totalSum = 0.0;
		
		for (int i = 0; i < precision; i++) {
			double a = min + i * delta;
			totalSum = totalSum + 16067.0 * (countable.evaluate(a, params) + countable.evaluate(a + h * 10.0, params))
			+ 106300.0 * (countable.evaluate(a + h, params) + countable.evaluate(a + h * 9.0, params))
			+ -48525.0 * (countable.evaluate(a + h * 2.0, params) + countable.evaluate(a + h * 8.0, params))
			+   272400.0 * (countable.evaluate(a + h * 3.0, params) + countable.evaluate(a + h * 7.0, params))
			+ -260550.0 * (countable.evaluate(a + h * 4.0, params) + countable.evaluate(a + h * 6.0, params))
			+ 427368.0 * countable.evaluate(a +h * 5.0, params);
		}
		double ret = totalSum * 5.0 / 299376.0 * h;
		
		double correction = 0.004118303556134244 * StrictMath.pow(h, 13.0) ;
		
		return ret;
	}
	
}
