package dorvira;

import ca.uol.aig.fftpack.Complex1D;

/**
 * Helpers of the Fourier transform: the sampling step of a column, the frequency axis, the
 * exchange of the two halves of a spectrum and the complex vector the transform works on.
 */
public class SeriesUtil {

    /** Mean step between the first and the last filled value of the sampling column. */
    public static double getStep(Column sampling) {
        int first = sampling.getFirstFilledIndex();
        int last = sampling.getLastFilledIndex();
        return (sampling.getValue(last) - sampling.getValue(first)) / (last - first);
    }

    /**
     * Fills count values spaced by step, from 0, or centred so that index count/2 is 0 (the order
     * swapHalves gives the spectrum).
     */
    public static void fillLinear(double[] values, double step, int count, boolean centred) {
        int zero = centred ? count / 2 : 0;
        for (int i = 0; i < count; i++) {
            values[i] = (i - zero) * step;
        }
    }

    /** Moves the first n-n/2 values behind the last n/2, so that zero frequency comes to n/2. */
    public static void swapHalves(double[] a, int n) {
        rotate(a, n, n / 2);
    }

    /** Undoes swapHalves: zero frequency goes back from n/2 to 0. */
    public static void swapHalvesReverse(double[] a, int n) {
        rotate(a, n, n - n / 2);
    }

    // moves a[k] to a[(k + shift) % n]
    private static void rotate(double[] a, int n, int shift) {
        double[] tmp = new double[n];
        for (int k = 0; k < n; k++) {
            tmp[(k + shift) % n] = a[k];
        }
        System.arraycopy(tmp, 0, a, 0, n);
    }

    /** Wraps the two arrays (not copies): the transform works in them. */
    public static Complex1D toComplex1D(double[] re, double[] im) {
        Complex1D c = new Complex1D();
        c.x = re;
        c.y = im;
        return c;
    }
}
