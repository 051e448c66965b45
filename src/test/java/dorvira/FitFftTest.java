/*
 * Checks the fftpack ComplexDoubleFFT through SeriesUtil, together with the helpers that centre a
 * spectrum. toComplex1D wraps re and im so that the transforms write their results back into those
 * arrays. The second test compares a centred frequency axis with unshifted frequency indices after
 * swapping the halves, and then swaps them back.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.uol.aig.fftpack.ComplexDoubleFFT;
import org.junit.jupiter.api.Test;

/** Forward and inverse Fourier transform, frequency axis and the exchange of the halves. */
class FitFftTest {

    @Test
    void forwardThenInverseGivesBackTheSignal() {
        int n = 8;
        double[] re = new double[n], im = new double[n];
        for (int i = 0; i < n; i++)
            re[i] = Math.cos(2 * Math.PI * 2 * i / n);
        double[] signal = re.clone();
        ComplexDoubleFFT fft = new ComplexDoubleFFT(n);

        fft.ft(SeriesUtil.toComplex1D(re, im));
        // a cosine of 2 periods: n/2 at frequencies 2 and -2 (index 6), nothing elsewhere
        for (int k = 0; k < n; k++) {
            assertEquals(k == 2 || k == 6 ? n / 2.0 : 0, re[k], 1e-12, "Re " + k);
            assertEquals(0, im[k], 1e-12, "Im " + k);
        }

        fft.bt(SeriesUtil.toComplex1D(re, im));
        // The backward transform leaves a factor of n, which is divided out here to get the signal
        // back.
        for (int i = 0; i < n; i++)
            re[i] /= n;
        assertArrayEquals(signal, re, 1e-12);
    }

    @Test
    void centredFrequenciesMatchTheSwappedSpectrum() {
        for (int n : new int[] {4, 5}) {
            double[] f = new double[n], a = new double[n];
            // With step 0.5, each point of the centred axis must equal the swapped index times
            // 0.5. For n = 4 the indices 0, 1, −2, −1 become −2, −1, 0, 1; for n = 5, 0, 1, 2, −2,
            // −1 become −2, −1, 0, 1, 2.
            SeriesUtil.fillLinear(f, 0.5, n, true);
            for (int k = 0; k < n; k++)
                a[k] = k < n - n / 2 ? k : k - n; // frequency index of the unshifted spectrum
            SeriesUtil.swapHalves(a, n);
            for (int i = 0; i < n; i++)
                assertEquals(f[i], a[i] * 0.5, 1e-12, "n=" + n + " i=" + i);
            // swapHalvesReverse must undo swapHalves, which n = 5 tests, where the two halves
            // differ in length.
            SeriesUtil.swapHalvesReverse(a, n);
            for (int k = 0; k < n; k++)
                assertEquals(k < n - n / 2 ? k : k - n, a[k], 1e-12);
        }
    }
}
