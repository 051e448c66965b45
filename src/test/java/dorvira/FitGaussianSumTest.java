/*
 * Checks the FitDefaults fitter on data built from two known TextTool curves, starting from
 * guesses away from the true values. sumOf adapts several three-parameter curves to one
 * CurveModel, with the values laid out three per curve, so flat index i is parameter i % 3 of
 * curve i / 3. The last test compares ScaleTool's numericDerivative for its third parameter with a
 * central difference taken by hand.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Levenberg–Marquardt fit of a sum of two Gaussian curves to data made from known curves. */
class FitGaussianSumTest {

    @BeforeAll
    static void settings() {
        // An ApplicationSetup is installed only when no AppSettings instance exists, so an
        // instance set by earlier tests is kept.
        if (AppSettings.getInstance() == null)
            AppSettings.setInstance(new ApplicationSetup());
    }

    /** The sum of the curves, as the fitter sees it: all their parameters in a row. */
    private static CurveModel sumOf(ParametricCurve... curves) {
        return new CurveModel() {
            public void setValues(double[] values) {
                // Index 4, for example, sets parameter 4 % 3 = 1 of curve 4 / 3 = 1, the second
                // curve.
                for (int i = 0; i < values.length; i++)
                    curves[i / 3].getParams()[i % 3].setValue(values[i]);
            }
            public double[] getValues() {
                double[] v = new double[3 * curves.length];
                for (int i = 0; i < v.length; i++)
                    v[i] = curves[i / 3].getParams()[i % 3].getValue();
                return v;
            }
            public double evaluate(double x, int thread) {
                double y = 0;
                for (ParametricCurve c : curves)
                    y += c.evaluate(x, thread);
                return y;
            }
            public double evaluateDerivative(double x, int parameter, int thread) {
                // Only one curve depends on a given parameter, so the derivative of the sum is
                // that curve's own derivative.
                return curves[parameter / 3].numericDerivative(x, parameter % 3, thread);
            }
            public void allocate(int parallelism) {
                for (ParametricCurve c : curves)
                    c.createCopies(parallelism);
            }
            public void release() {
                for (ParametricCurve c : curves)
                    c.clearCopies();
            }
        };
    }

    private static ParametricCurve gaussian(double a, double x0, double dx) {
        ParametricCurve c = new TextTool();
        c.initialize(new DoubleRect(0, 0, 20, 5));
        c.getParams()[0].setValue(a);
        c.getParams()[1].setValue(x0);
        c.getParams()[2].setValue(dx);
        return c;
    }

    @Test
    void recoversTheParametersOfTwoPeaks() {
        ParametricCurve p1 = gaussian(3, 7, 1), p2 = gaussian(2, 12, 1.5);
        double[] x = new double[201], y = new double[201];
        for (int i = 0; i < x.length; i++) {
            x[i] = i * 0.1;
            y[i] = p1.evaluate(x[i]) + p2.evaluate(x[i]);
        }
        // The starting guesses differ from the true values in each peak's height, centre and
        // width.
        ParametricCurve g1 = gaussian(2, 6.5, 1.5), g2 = gaussian(1, 12.5, 1);
        FitDefaults fitter = new FitDefaults(sumOf(g1, g2), x, y);
        fitter.fit();

        assertEquals(0, fitter.getStatus());
        double[] expected = {3, 7, 1, 2, 12, 1.5};
        // Widths are compared by magnitude, so a fit that ends on a negative width still passes.
        double[] found = {g1.getParamValue(0), g1.getParamValue(1), Math.abs(g1.getParamValue(2)),
                g2.getParamValue(0), g2.getParamValue(1), Math.abs(g2.getParamValue(2))};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], found[i], 1e-4, "parameter " + i);
        // The data has no noise, so getChi2 must fall to zero within 1e-10.
        assertEquals(0, fitter.getChi2(), 1e-10);
    }

    @Test
    void gaussDerivativeGivesTheFitterItsTrueSlopeOverTheWidth() {
        ParametricCurve c = new ScaleTool();
        c.initialize(new DoubleRect(0, 0, 10, 1));
        c.getParams()[0].setValue(1);
        c.getParams()[1].setValue(5);
        // Widths 1 + h and 1 − h give the central difference (up − down) / 2h. The width is reset
        // to 1 first, so numericDerivative works at that same point and must match to 1e-6.
        double h = 1e-6;
        c.getParams()[2].setValue(1 + h);
        double up = c.evaluate(5.7);
        c.getParams()[2].setValue(1 - h);
        double down = c.evaluate(5.7);
        c.getParams()[2].setValue(1);
        assertEquals((up - down) / (2 * h), c.numericDerivative(5.7, 2, 0), 1e-6);
    }
}
