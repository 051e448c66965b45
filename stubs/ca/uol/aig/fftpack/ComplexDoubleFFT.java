// Stand-in for the fftpack library's complex FFT, which no registry serves:
// only the members this program uses, handing the work on to JTransforms.
package ca.uol.aig.fftpack;

import org.jtransforms.fft.DoubleFFT_1D;

public class ComplexDoubleFFT {
    private final int n;
    private final DoubleFFT_1D fft;

    public ComplexDoubleFFT(int n) {
        this.n = n;
        this.fft = new DoubleFFT_1D(n);
    }

    /** Forward transform, exp(-i...), in place and unnormalised. */
    public void ft(Complex1D c) {
        double[] a = interleave(c);
        fft.complexForward(a);
        split(a, c);
    }

    /** Backward transform, exp(+i...), in place and unnormalised. */
    public void bt(Complex1D c) {
        double[] a = interleave(c);
        fft.complexInverse(a, false);
        split(a, c);
    }

    private double[] interleave(Complex1D c) {
        double[] a = new double[2 * n];
        for (int i = 0; i < n; i++) {
            a[2 * i] = c.x[i];
            a[2 * i + 1] = c.y[i];
        }
        return a;
    }

    private void split(double[] a, Complex1D c) {
        for (int i = 0; i < n; i++) {
            c.x[i] = a[2 * i];
            c.y[i] = a[2 * i + 1];
        }
    }
}
