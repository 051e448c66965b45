// Stand-in for the fftpack library's complex vector, which no registry serves:
// only the members this program uses. The transforms are done by JTransforms.
package ca.uol.aig.fftpack;

public class Complex1D {
    /** Real parts. */
    public double[] x;
    /** Imaginary parts. */
    public double[] y;
}
