/*
 * Smooths sampled data in place with a Savitzky-Golay filter: the constructor fits, once, a
 * least-squares polynomial over a window of leftSize samples before and rightSize after each point
 * and stores the resulting weights, and smooth applies those weights as a convolution. Near the
 * ends, missing neighbours come from wrapping around when periodic, or from repeating the first or
 * last value otherwise.
 */
package dorvira;

import Jama.LUDecomposition;
import Jama.Matrix;

public class SavitzkyGolayFilter {

	private double coefficients[];	
	private int polyOrder;	
	private int leftSize;	
	private int rightSize;
	private boolean periodic;
   
	public SavitzkyGolayFilter(int leftSize, int rightSize, int polyOrder,
			boolean periodic) {
		coefficients = computeCoefficients(leftSize, rightSize, polyOrder);
		this.polyOrder = polyOrder;
		this.leftSize = leftSize;
		this.rightSize = rightSize;
		this.periodic = periodic;
	}
	
	/**
	 * Results go to a scratch array copied back only at the end, so every window reads original
	 * values; NaN samples stay NaN and NaN neighbours add nothing.
	 */
	public void smooth(double[] y) {
		int n = y.length;
		double[] tmp = new double[n];

		for (int i = 0; i < Math.min(leftSize, n); i++) {
			tmp[i] = (Double.isNaN(y[i])) ? Double.NaN : convolveAt(y, coefficients, i, leftSize, periodic);
		}

		for (int i = leftSize; i < n - rightSize; i++) {
			tmp[i] = (Double.isNaN(y[i])) ? Double.NaN : convolveInterior(y, coefficients, i, leftSize);
		}

		for (int i = Math.max(n - rightSize, 0); i < n; i++) {
			tmp[i] = (Double.isNaN(y[i])) ? Double.NaN : convolveAt(y, coefficients, i, leftSize, periodic);
		}

		System.arraycopy(tmp, 0, y, 0, n);
	}

	private static double convolveInterior(double[] x, double[] coefficients, int i, int leftSize) {
		double result = 0.0;
		for (int j = 0; j < coefficients.length; j++) {
			final int pos = i - leftSize + j;
			if(!Double.isNaN(x[pos])){
				result += coefficients[j] * x[pos];
			}
		}
		return result;
	}

	/**
	 * Out-of-range positions wrap once around the array when periodic, otherwise clamp to the
	 * nearest end sample.
	 */
	private static double convolveAt(double[] x, double[] coefficients, int i, int leftSize, boolean periodic) {
		double result = 0.0;
		for (int j = 0; j < coefficients.length; j++) {
			final int pos = i - leftSize + j;
			double v;
			if (pos < 0) {
				v = (periodic)? x[x.length+pos] : x[0];
			} else if (pos > x.length - 1) {
				v = (periodic)? x[pos-x.length] : x[x.length - 1];
			}else{
				v = x[pos];
			}
			if(!Double.isNaN(v)){
				result += coefficients[j] * v;
			}
		}
		return result;
	}

	/**
	 * Rejects windows no wider than the order. For each window point, solves the normal equations,
	 * built from mean powers of the offsets, against that point's power vector and evaluates the
	 * fit at offset 0, the centre; leftSize = rightSize = 2 with order 2 gives -3, 12, 17, 12, -3
	 * over 35.
	 */
	private static double[] computeCoefficients(int leftSize, int rightSize, int nOrder) {
		if (leftSize + rightSize + 1 <= nOrder) {
			throw new IllegalArgumentException();
		}
		final int N = leftSize + rightSize + 1;
		final double[] coefficients = new double[N];
		final double[] b = new double[N];
		
		for (int i = 0; i < N; i++) {
			b[i] = -leftSize + i;
		}

		final double[] sums = new double[2 * nOrder + 1];
		for (int i = 0; i < sums.length; i++) {
			for (int j = 0; j < N; j++) {
				sums[i] += Math.pow(b[j], i);
			}
			sums[i] /= N;
		}

		final double[][] mat = new double[nOrder + 1][nOrder + 1];
		for (int i = 0; i < nOrder + 1; i++) {
			for (int j = 0; j < nOrder + 1; j++) {
				mat[i][j] = sums[sums.length - i - j - 1];
			}
		}
		LUDecomposition lu = new Jama.Matrix(mat).lu();
		Matrix pb = new Matrix(new double[nOrder + 1], nOrder + 1);
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < nOrder + 1; j++) {
				pb.set(j, 0, Math.pow(b[i], nOrder - j));
			}
			Matrix x = lu.solve(pb);
			double[] poly = x.getColumnPackedCopy();
			double z = evaluatePolynomial(poly, b[leftSize]);
			coefficients[i] = z / N;			
		}
		return coefficients;
	}

	private static double evaluatePolynomial(double[] poly, double x) {
		double y = 0.0;
		int n = poly.length;
		for (int i = 0; i < n; i++) {
			y += Math.pow(x, n - i - 1) * poly[i];
		}
		return y;
	}
}
