package dorvira;

/** Nearest-neighbour resampling: the value of the closer of the two middle samples. */
public class NearestKernel implements Interpolation {

    public void fillWeights(double[] pos, double x, double[] w) {
        double u = (x - pos[1]) / (pos[2] - pos[1]);
        w[0] = 0;
        w[1] = u < 0.5 ? 1 : 0;
        w[2] = 1 - w[1];
        w[3] = 0;
    }

    public String getName() {
        return "Nearest Neighbor";
    }
}
