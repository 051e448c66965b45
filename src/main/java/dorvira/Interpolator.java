package dorvira;

/**
 * Resamples the values of a colour-map grid to image pixels. The image spans the grid from half
 * a cell before the first sample to half a cell after the last one; row 0 is the bottom row.
 */
public class Interpolator {

    private final Interpolation kernel;

    public Interpolator(Interpolation kernel) {
        this.kernel = kernel;
    }

    /**
     * Values of the pixels in dirtyRect (inclusive, in image pixels from the bottom left corner,
     * shifted by subPixelOffset) of an image of imageSize pixels, as [rows][columns].
     */
    public double[][] interpolate(double[][] values, double[] xs, double[] ys, Axes imageSize, LongRect dirtyRect, DoublePoint subPixelOffset) {
        int cols = (int) (dirtyRect.getX2() - dirtyRect.getX1() + 1);
        int rows = (int) (dirtyRect.getY2() - dirtyRect.getY1() + 1);
        int[][] colIdx = new int[cols][4];
        double[][] colW = new double[cols][4];
        for (int j = 0; j < cols; j++) {
            double px = dirtyRect.getX1() + j + subPixelOffset.x + 0.5;
            prepare(xs, px / imageSize.getWidth(), colIdx[j], colW[j]);
        }
        int[][] rowIdx = new int[rows][4];
        double[][] rowW = new double[rows][4];
        for (int i = 0; i < rows; i++) {
            double py = dirtyRect.getY1() + i + subPixelOffset.y + 0.5;
            prepare(ys, py / imageSize.getHeight(), rowIdx[i], rowW[i]);
        }
        double[][] result = new double[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                double v = 0;
                for (int a = 0; a < 4; a++) {
                    if (rowW[i][a] == 0) {
                        continue;
                    }
                    double[] row = values[rowIdx[i][a]];
                    for (int b = 0; b < 4; b++) {
                        if (colW[j][b] != 0) {
                            v += rowW[i][a] * colW[j][b] * row[colIdx[j][b]];
                        }
                    }
                }
                result[i][j] = v;
            }
        }
        return result;
    }

    /**
     * Sample indices and weights for the point at the given fraction of the image span of the
     * samples a (ascending or descending).
     */
    private void prepare(double[] a, double fraction, int[] idx, double[] w) {
        int n = a.length;
        if (n == 1) {
            idx[0] = idx[1] = idx[2] = idx[3] = 0;
            w[0] = 0; w[1] = 1; w[2] = 0; w[3] = 0;
            return;
        }
        double start = a[0] - (a[1] - a[0]) / 2;
        double end = a[n - 1] + (a[n - 1] - a[n - 2]) / 2;
        double x = start + fraction * (end - start);
        double sign = a[n - 1] > a[0] ? 1 : -1;
        // k: the last sample not past x, so that x lies between samples k and k+1
        int k = 0;
        while (k < n - 2 && sign * (a[k + 1] - x) <= 0) {
            k++;
        }
        if (sign * (x - a[0]) < 0) {
            x = a[0];
        }
        if (sign * (x - a[n - 1]) > 0) {
            x = a[n - 1];
        }
        double[] pos = new double[4];
        for (int m = 0; m < 4; m++) {
            int s = k - 1 + m;
            idx[m] = Math.max(0, Math.min(n - 1, s));
            // past the ends, positions go on with the end spacing and values repeat the end sample
            if (s < 0) {
                pos[m] = a[0] + s * (a[1] - a[0]);
            } else if (s > n - 1) {
                pos[m] = a[n - 1] + (s - n + 1) * (a[n - 1] - a[n - 2]);
            } else {
                pos[m] = a[s];
            }
        }
        kernel.fillWeights(pos, x, w);
    }
}
