/*
 * Checks ConvolutionTable.transform in the modes Convolution, Deconvolution and Correlation on
 * eight-point arrays. The last argument chooses whether the ends wrap round. The response arrays
 * are centred on index 4, so a lone 1 there gives the signal back unchanged.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Convolution, deconvolution and correlation of known signals. */
class FitConvolutionTest {

    private static final double[] SIGNAL = {0, 1, 4, 2, 0, 0, 3, 0};
    // 1 at offsets -1, 0 and +1 of the centre (index 4)
    private static final double[] BOX = {0, 0, 0, 1, 1, 1, 0, 0};

    @Test
    void aCentredUnitResponseGivesBackTheSignal() {
        double[] delta = new double[8];
        delta[4] = 1;
        assertArrayEquals(SIGNAL, ConvolutionTable.transform(SIGNAL, delta, "Convolution", false), 1e-12);
        assertArrayEquals(SIGNAL, ConvolutionTable.transform(SIGNAL, delta, "Convolution", true), 1e-12);
    }

    @Test
    void convolutionSumsNeighboursAndOnlyCircularWrapsRound() {
        // Each output is the sum of the signal at i − 1, i and i + 1: index 1 is 0 + 1 + 4 = 5,
        // and index 0 has no left neighbour, so it is 0 + 1 = 1.
        assertArrayEquals(new double[] {1, 5, 7, 6, 2, 3, 3, 3},
                ConvolutionTable.transform(SIGNAL, BOX, "Convolution", false), 1e-12);
        double[] ends = {2, 0, 0, 0, 0, 0, 0, 5};
        assertArrayEquals(new double[] {2, 2, 0, 0, 0, 0, 5, 5},
                ConvolutionTable.transform(ends, BOX, "Convolution", false), 1e-12);
        // Circular mode wraps the ends: index 0 becomes 5 + 2 + 0 = 7, and index 7 becomes 0 + 5 +
        // 2 = 7.
        assertArrayEquals(new double[] {7, 2, 0, 0, 0, 0, 5, 7},
                ConvolutionTable.transform(ends, BOX, "Convolution", true), 1e-12);
    }

    @Test
    void deconvolutionUndoesACircularConvolution() {
        double[] response = {0, 0, 0, 0.2, 0.6, 0.2, 0, 0};
        double[] convolved = ConvolutionTable.transform(SIGNAL, response, "Convolution", true);
        // Deconvolving with the same response must give back the signal to within 1e-9.
        assertArrayEquals(SIGNAL, ConvolutionTable.transform(convolved, response, "Deconvolution", true), 1e-9);
    }

    @Test
    void correlationOfASignalWithItselfPeaksAtTheCentre() {
        double[] r = ConvolutionTable.transform(SIGNAL, SIGNAL, "Correlation", true);
        // At zero lag the correlation is the sum of squares, 1 + 16 + 4 + 9 = 30, found at the
        // centre index 4, and no other lag may go above it.
        assertEquals(30, r[4], 1e-9);
        for (int i = 0; i < r.length; i++)
            assertTrue(r[i] <= 30 + 1e-9);
    }
}
