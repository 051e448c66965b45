package dorvira;

/**
 * Moving-average smoothing: each point is the mean of the window of points around it. Past the
 * ends the window wraps round (periodic) or repeats the end point.
 */
public class Smoother {

    public static void movingAverage(Column x, Column y, Column out, int points, boolean periodic) {
        // The window is split around the centre point as in the Savitzky-Golay filter: points 5
        // gives left 2 and right 2, points 6 gives left 2 and right 3.
        int left = (points - 1) / 2;
        int right = (points - 1) - left;
        int n = y.getFilledCount();
        for (int i = 0; i < n; i++) {
            double sum = 0.0;
            for (int j = i - left; j <= i + right; j++) {
                int k = j;
                if (k < 0) {
                    k = periodic ? k + n : 0;
                } else if (k >= n) {
                    k = periodic ? k - n : n - 1;
                }
                sum += y.getValue(k);
            }
            out.setValueQuietly(i, sum / points);
        }
    }
}
