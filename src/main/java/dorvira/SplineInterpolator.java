/*
 * Builds a natural cubic spline through points with ascending x and evaluates it at any x. The
 * constructor solves once for the second derivative at every knot; interpolate reuses them and
 * caches the last interval so that nearby queries skip the binary search.
 */
package dorvira;

import java.util.Arrays;

public class SplineInterpolator {
    private double[] xValues;
    private double[] yValues;
    private double[] secondDerivs;
    private int cachedIndex = 0;

    public SplineInterpolator(double[] x, double[] y) {
        this.xValues = x;
        this.yValues = y;
        int n = x.length;
        double[] u = new double[n];
        this.secondDerivs = new double[n];
        // Both end second derivatives are fixed at zero, the natural-spline boundary condition.
        this.secondDerivs[0] = 0.0;
        u[0] = 0.0;
        int i = 1;
        // Forward elimination: u holds the reduced right-hand side, and secondDerivs temporarily
        // holds the elimination factor, which the backward loop turns into the real second
        // derivatives.
        while (i <= n - 2) {
            double p;
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            this.secondDerivs[i] = (sig - 1.0) / (p = sig * this.secondDerivs[i - 1] + 2.0);
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
            ++i;
        }
        this.secondDerivs[n - 1] = 0.0;
        int k = n - 2;
        while (k >= 0) {
            this.secondDerivs[k] = this.secondDerivs[k] * this.secondDerivs[k + 1] + u[k];
            --k;
        }
    }

    public double interpolate(double value) {
        int klo = this.cachedIndex;
        int khi = klo + 1;
        // The cached interval is reused only when value lies strictly inside it. Otherwise an
        // exact knot returns its y, and a value between x[2] and x[3] gets insertion point 3 and
        // so klo 2.
        if (klo <= -1 || klo >= this.xValues.length - 1 || !(value > this.xValues[klo]) || !(value < this.xValues[khi])) {
            int insertionPoint = Arrays.binarySearch(this.xValues, value);
            if (insertionPoint >= 0) {
                return this.yValues[insertionPoint];
            }
            klo = -(insertionPoint + 1) - 1;
            this.cachedIndex = klo;
        }
        // Values outside the knots are extrapolated with the first or last interval.
        if (klo < 0) {
            klo = 0;
            this.cachedIndex = klo;
        }
        if (klo >= this.xValues.length - 1) {
            klo = this.xValues.length - 2;
            this.cachedIndex = klo;
        }
        khi = klo + 1;
        double h = this.xValues[khi] - this.xValues[klo];
        double a = (this.xValues[khi] - value) / h;
        double b = (value - this.xValues[klo]) / h;
        return a * this.yValues[klo] + b * this.yValues[khi] + ((a * a * a - a) * this.secondDerivs[klo] + (b * b * b - b) * this.secondDerivs[khi]) * (h * h) / 6.0;
    }
}
