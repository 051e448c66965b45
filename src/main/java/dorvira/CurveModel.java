/*
 * A model with a parameter vector, evaluation and derivatives by index, and allocate and release
 * for parallel copies.
 */
package dorvira;

public interface CurveModel {
    public void setValues(double[] values);
    public double[] getValues();
    public double evaluate(double x, int parameter);
    public double evaluateDerivative(double x, int parameter, int order);
    public void allocate(int parallelism);
    public void release();
}
