/*
 * Weighted statistics over a point sequence, where x is the value and y is its weight. Statistic
 * keys are integer ids numbered in declaration order, and static tables hold their names and the
 * default display keys. Each instance computes every statistic once, at construction, into an
 * array indexed by those ids. The computation makes two passes over the iterable: the first for
 * counts, extremes, sums and the integral, the second for central moments about the weighted mean.
 * So iterator must yield the same points each time.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnStatistic {

    /**
     * Counter used only during class initialisation; after the last constant it equals the number
     * of keys, 18, which sizes the values array.
     */
    private static int nextId = 0;

    public static final int POINTS = nextId++;
    public static final int MEAN = nextId++;
    public static final int STD_DEV = nextId++;
    public static final int VARIANCE = nextId++;
    public static final int SKEWNESS = nextId++;
    public static final int KURTOSIS = nextId++;
    public static final int SUM = nextId++;
    public static final int MISSING_POINTS = nextId++;
    public static final int MIN = nextId++;
    public static final int MIN_ROW = nextId++;
    public static final int MAX = nextId++;
    public static final int MAX_ROW = nextId++;
    public static final int MIN_POSITIVE = nextId++;
    public static final int MIN_POSITIVE_ROW = nextId++;
    public static final int WEIGHTS_SUM = nextId++;
    public static final int INTEGRAL = nextId++;
    public static final int FIRST_INDEX = nextId++;
    public static final int LAST_INDEX = nextId++;
    public static final int MEDIAN = nextId++;
    public static final int STEP_INDEX = nextId++;

    /**
     * Keys never passed to register, such as MIN_POSITIVE, get a null name and are not default
     * keys.
     */
    private static Map names = new HashMap(nextId);
    private static List defaultKeys = new ArrayList();

    static {
        // Registration order sets the order of the default keys list, so MEAN precedes POINTS
        // there even though POINTS has the lower id.
        register(MEAN, "Mean", true);
        register(STD_DEV, "Std. Dev.", true);
        register(VARIANCE, "Variance", true);
        register(SKEWNESS, "Skewness", true);
        register(KURTOSIS, "Kurtosis", true);
        register(SUM, "Sum", true);
        register(POINTS, "Points", true);
        register(MISSING_POINTS, "Missing points", true);
        register(MIN, "Min", true);
        register(MIN_ROW, "Min row", true);
        register(MAX, "Max", true);
        register(MAX_ROW, "Max row", true);
        register(WEIGHTS_SUM, "Weights sum", false);
        register(INTEGRAL, "Integral", false);
        register(FIRST_INDEX, "First index", false);
        register(LAST_INDEX, "Last index", false);

        // Both tables are replaced by read-only views once filled, so callers of getDefaultKeys
        // cannot alter the shared list.
        names = Collections.unmodifiableMap(names);
        defaultKeys = Collections.unmodifiableList(defaultKeys);
    }

    private static void register(int id, String name, boolean isDefaultKey) {
        names.put(id, name);
        if (isDefaultKey) {
            defaultKeys.add(id);
        }
    }

    public static String getName(int id) {
        return (String) names.get(id);
    }

    public static List getDefaultKeys() {
        return defaultKeys;
    }

    private final double[] values = new double[nextId];

    public ColumnStatistic(PointIterable points) {
        compute(points);
    }

    private void compute(PointIterable points) {
        int totalPoints = 0, usefulPoints = 0;

        double prevX = Double.NaN;
        double prevY = Double.NaN;
        double sumTrapezoid = 0.0, sumTrapezoidCompensation = 0.0;
        double sumWeight = 0.0, sumWeightCompensation = 0.0;
        double sumXY = 0.0, sumXYCompensation = 0.0;
        double min = Double.NaN;
        double max = Double.NaN;
        double minPositive = Double.NaN;
        int minIndex = -1;
        int maxIndex = -1;
        int minPositiveIndex = -1;
        int firstIndex = -1;
        int lastIndex = -1;
        DoubleList xs = new DoubleList();
        DoubleList ys = new DoubleList();

        PointIterator iterator = points.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            totalPoints++;
            final double x = iterator.getX();
            final double y = iterator.getY();
            final int index = iterator.getIndex();
            // A point counts only when both x and y are numbers; any other point adds to
            // MISSING_POINTS.
            if (!Double.isNaN(x) && !Double.isNaN(y)) {
                usefulPoints++;
                xs.add(x);
                ys.add(y);

                // First and last indexes are the iterator's source indexes, not positions.
                lastIndex = index;
                if (usefulPoints == 1) {
                    firstIndex = index;
                }

                // integral x->y
                if (usefulPoints > 1) {
                    // Kahan-compensated sum of (y + prevY) * (x - prevX) over consecutive useful
                    // points; the halving is done once, after the loop. Points (0, 1) and (2, 3)
                    // add 4 * 2 = 8, giving an integral of 4.
                    double trapezoid = sumTrapezoidCompensation + (y + prevY) * (x - prevX);
                    double nextSumTrapezoid = sumTrapezoid + trapezoid;
                    sumTrapezoidCompensation = trapezoid - (nextSumTrapezoid - sumTrapezoid);
                    sumTrapezoid = nextSumTrapezoid;
                }

                // weights and weighted sum for the mean
                double nextM = sumWeightCompensation + y;
                double nextSumWeight = sumWeight + nextM;
                sumWeightCompensation = nextM - (nextSumWeight - sumWeight);
                sumWeight = nextSumWeight;

                // Weighted sum of values, stored as SUM and divided by the weight sum to get the
                // mean.
                double nextW = sumXYCompensation + x * y;
                double nextSumXY = sumXY + nextW;
                sumXYCompensation = nextW - (nextSumXY - sumXY);
                sumXY = nextSumXY;

                // min, max
                if (Double.isNaN(min) || x < min) {
                    min = x;
                    minIndex = index;
                }
                // Extremes are taken over x only, and strict comparisons keep the earliest index
                // on ties for both min and max.
                if (Double.isNaN(max) || x > max) {
                    max = x;
                    maxIndex = index;
                }
                if (x > 0 && (Double.isNaN(minPositive) || x < minPositive)) {
                    minPositive = x;
                    minPositiveIndex = index;
                }

                prevX = x;
                prevY = y;
            }
        }
        sumTrapezoid /= 2.0;
        // With x 1 at weight 1 and x 3 at weight 3, this is (1 + 9) / 4 = 2.5. With no useful
        // points, or a zero total weight, it becomes NaN or infinite.
        final double mean = sumXY / sumWeight;

        double sumDev2 = 0.0, sumDev2Compensation = 0.0;
        double sumDev3 = 0.0, sumDev3Compensation = 0.0;
        double sumDev4 = 0.0, sumDev4Compensation = 0.0;
        iterator = points.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            final double x = iterator.getX();
            final double y = iterator.getY();
            if (!Double.isNaN(x) && !Double.isNaN(y)) {
                // Deviations from the weighted mean are raised to the powers 2 to 4, weighted by
                // y, and each summed with its own compensation.
                double dev = x - mean;
                double nextDev2 = sumDev2Compensation + dev * dev * y;
                double nextSumDev2 = sumDev2 + nextDev2;
                sumDev2Compensation = nextDev2 - (nextSumDev2 - sumDev2);
                sumDev2 = nextSumDev2;

                double nextDev3 = sumDev3Compensation + dev * dev * dev * y;
                double nextSumDev3 = sumDev3 + nextDev3;
                sumDev3Compensation = nextDev3 - (nextSumDev3 - sumDev3);
                sumDev3 = nextSumDev3;

                double nextDev4 = sumDev4Compensation + dev * dev * dev * dev * y;
                double nextSumDev4 = sumDev4 + nextDev4;
                sumDev4Compensation = nextDev4 - (nextSumDev4 - sumDev4);
                sumDev4 = nextSumDev4;
            }
        }
        double variance0 = sumDev2 / sumWeight;
        double skewness0 = sumDev3 / sumWeight;
        double kurtosis0 = sumDev4 / sumWeight;

        // The weighted moments are bias-corrected with the point count n rather than the weight
        // sum. An n of 1, 2 or 3 divides by zero in the matching factor, giving infinite or NaN
        // results instead of an exception.
        double variance1 = variance0 * usefulPoints / (usefulPoints - 1.0);
        double factor = (Math.sqrt(usefulPoints * (usefulPoints - 1.0)) / (usefulPoints - 2.0));
        double skewness1 = skewness0 / (variance0 * StrictMath.sqrt(variance0)) * factor;
        factor = (usefulPoints - 1.0) / ((usefulPoints - 2.0) * (usefulPoints - 3.0));
        double kurtosis1 = ((kurtosis0 / (variance0 * variance0)) * (usefulPoints + 1.0) - 3.0 * (usefulPoints - 1.0)) * factor;
        double stdDev1 = StrictMath.sqrt(variance1);

        values[MEAN] = mean;
        values[VARIANCE] = variance1;
        values[STD_DEV] = stdDev1;
        values[SKEWNESS] = skewness1;
        values[KURTOSIS] = kurtosis1;
        values[SUM] = sumXY;
        values[POINTS] = usefulPoints;
        values[MISSING_POINTS] = totalPoints - usefulPoints;
        values[MIN] = min;
        values[MAX] = max;
        values[MIN_POSITIVE] = minPositive;
        // Rows are one-based copies of the source indexes, or NaN when no point qualified.
        // FIRST_INDEX and LAST_INDEX stay zero-based, with -1 for none.
        values[MIN_ROW] = minIndex >= 0 ? minIndex + 1 : Double.NaN;
        values[MAX_ROW] = maxIndex >= 0 ? maxIndex + 1 : Double.NaN;
        values[MIN_POSITIVE_ROW] = minPositiveIndex >= 0 ? minPositiveIndex + 1 : Double.NaN;
        values[WEIGHTS_SUM] = sumWeight;
        values[INTEGRAL] = sumTrapezoid;
        values[FIRST_INDEX] = firstIndex;
        values[LAST_INDEX] = lastIndex;
        values[MEDIAN] = median(xs, ys);
        values[STEP_INDEX] = usefulPoints > 1 && lastIndex < firstIndex ? -1 : 1;
    }

    /**
     * Weighted median of the values xs with the weights ys: the value where the sorted
     * cumulative weight reaches half of the total, the mean of two values on a tie
     */
    private static double median(DoubleList xs, DoubleList ys) {
        int n = xs.size();
        if (n == 0) {
            return Double.NaN;
        }
        Integer[] order = new Integer[n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            order[i] = i;
            total += ys.get(i);
        }
        java.util.Arrays.sort(order, (a, b) -> Double.compare(xs.get(a), xs.get(b)));
        double cum = 0;
        for (int k = 0; k < n; k++) {
            cum += ys.get(order[k]);
            if (cum >= total / 2) {
                if (cum == total / 2 && k + 1 < n) {
                    return (xs.get(order[k]) + xs.get(order[k + 1])) / 2;
                }
                return xs.get(order[k]);
            }
        }
        return xs.get(order[n - 1]);
    }

    /**
     * key must be one of the ids above; a value outside 0 to 17 throws
     * ArrayIndexOutOfBoundsException.
     */
    public double getValue(int key) {
        return values[key];
    }

}
