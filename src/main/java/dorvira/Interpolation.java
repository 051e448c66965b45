package dorvira;

/** A resampling kernel of colour-map images. */
public interface Interpolation {

    /**
     * Fills w[0..3] with the weights of the four samples at pos[0..3] for the value at x, which
     * lies between pos[1] and pos[2].
     */
    void fillWeights(double[] pos, double x, double[] w);

    String getName();
}
