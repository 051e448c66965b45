/*
 * A function of x with a parameter array, sampled by Quadrature.integrate.
 */
package dorvira;

public interface ParamFunction {
	public double evaluate(double x, double[] params);
}
