/*
 * Holds a horizontal selection range on a curve, together with statistics of the curve inside it.
 * The range is stored as start and end, which may be in either order; the bound accessors,
 * contains and equals all normalize through min and max. Only setStart and setEnd, directly or
 * through setLowerBound and setUpperBound, notify the registered Refreshable2 listeners. The
 * statistics, indices and owning function are plain fields that the caller fills in after
 * computing them elsewhere.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * Type of the graph selection tool, which is used to mark a region between two horizontal
 * coordinates.
 */
public class CursorType extends Item {
    /** Event listener(s) to call when something is changed. */
    private final List listeners = new ArrayList();

    /** Curve function which owns this cursor. */
    private ParametricCurve function;

    /** Position of the left edge of the cursor in user coordinates. */
    private double start = 0.0;

    /** Position of the right edge of the cursor in user coordinates. */
    private double end = 1.0;

    /** Index of the data point closest to the left edge of the cursor. */
    private int startIndex = -1;

    /** Index of the data point closest to the right edge of the cursor. */
    private int endIndex = -1;

    /** Minimum value of the curve in this selection. */
    private double minimum = Double.NaN;

    /** Maximum value of the curve in this selection. */
    private double maximum = Double.NaN;

    /** Variance of the curve in this selection. */
    private double variance = Double.NaN;

    /** Median value of the curve in this selection. */
    private double median = Double.NaN;

    /** Mean (expectation) value of the curve in this selection. */
    private double mean = Double.NaN;

    /** Sum of all curve values in this selection. */
    private double sum = Double.NaN;

    /** Number of data points in this selection. */
    private int count = 0;

    /** Integral value shown for this selection (normalized when the fit sums are). */
    private double value = Double.NaN;

    /** Index step of the data points in this selection. */
    private int stepIndex = 1;

    /** Skewness of the curve in this selection. */
    private double skewness = Double.NaN;

    /** Kurtosis of the curve in this selection. */
    private double kurtosis = Double.NaN;

    /**
     * Create a range cursor from 0 to 1.
     */
    public CursorType() {
    }

    /**
     * Create a horizontal range cursor with known bounds. The range statistics of this object has
     * to be then computed separately.
     *
     * @param start position of the left edge of the cursor in user coordinates.
     * @param end position of the right edge.
     */
    public CursorType(double start, double end) {
        // No listeners exist yet, so the fields are assigned directly without a notification. The
        // statistics stay NaN and the indices stay -1.
        this.start = start;
        this.end = end;
    }

    /**
     * Returns <code>true</code> if the range contains the specified horizontal position in user
     * coordinates. Note: even if range is stored in reversed order (with start &gt; end) it will
     * still return correct results.
     */
    public boolean contains(double x) {
        // Both ends are inclusive. For start 5 and end 2, the values 2, 3.5 and 5 are all
        // contained.
        return x >= Math.min(start, end) && x <= Math.max(start, end);
    }

    /**
     * Returns the smallest value in the range, in user units.
     */
    public double getLowerBound() {
        return Math.min(start, end);
    }

    /**
     * Returns the largest value in the range, in user units.
     */
    public double getUpperBound() {
        return Math.max(start, end);
    }

    /**
     * Sets the lower bound of the cursor range, in user coordinates.
     *
     * @param start new lower bound.
     */
    public void setLowerBound(double start) {
        // Whichever field currently holds the smaller value is the one replaced. Passing a value
        // above the upper bound therefore reverses the range instead of being rejected.
        if (this.start <= end) {
            setStart(start);
        } else {
            setEnd(start);
        }
    }

    /**
     * Sets the upper bound of the cursor range, in user coordinates.
     *
     * @param end new upper bound.
     */
    public void setUpperBound(double end) {
        // Mirrors setLowerBound: for start 4 and end 1, the upper bound lives in start, so start
        // is the field changed.
        if (this.start <= this.end) {
            setEnd(end);
        } else {
            setStart(end);
        }
    }

    /** If range is reversed: starts at its bigger value. */
    public boolean isReversed() {
        return start > end;
    }

    /**
     * Returns the smallest value in the range, in user units.
     */
    public double getMinValue() {
        return getLowerBound();
    }

    /**
     * Returns the largest value in the range, in user units.
     */
    public double getMaxValue() {
        return getUpperBound();
    }

    /**
     * Position of the left edge of the cursor in user coordinates.
     */
    public double getStart() {
        return start;
    }

    /**
     * Position of the left edge of the cursor in user coordinates.
     */
    public void setStart(double start) {
        this.start = start;
        // Listeners are called synchronously, after the field has been updated.
        notifyListeners();
    }

    /**
     * Position of the right edge of the cursor in user coordinates.
     */
    public double getEnd() {
        return end;
    }

    /**
     * Position of the right edge of the cursor in user coordinates.
     */
    public void setEnd(double end) {
        this.end = end;
        notifyListeners();
    }

    /**
     * Index of the data point closest to the left edge of the cursor.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Index of the data point closest to the left edge of the cursor.
     */
    public void setStartIndex(int startIndex) {
        // Index and statistics setters do not notify listeners; only changes to the bounds do.
        this.startIndex = startIndex;
    }

    /**
     * Index of the data point closest to the right edge of the cursor.
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Index of the data point closest to the right edge of the cursor.
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Add a object to the list of event listeners.
     */
    public final void addListener(Refreshable2 listener) {
        // Null and already registered listeners are ignored, using equals, so each listener is
        // refreshed at most once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a object from the list of event listeners.
     */
    public final void removeListener(Refreshable2 listener) {
        listeners.remove(listener);
    }

    /** Signal all listeners that some data has been changed. */
    public void notifyListeners() {
        // Listeners are refreshed in the order they were added.
        for (Object object : listeners) {
            Refreshable2 listener = (Refreshable2) object;
            listener.refresh3();
        }
    }

    /** Create a copy of the range bounds. */
    public CursorType copy() {
        // Only the bounds are copied. The copy has NaN statistics, indices of -1, no owning
        // function and no listeners.
        return new CursorType(start, end);
    }

    @Override
    public boolean equals(Object o) {
        // Only the normalized bounds are compared, so a range from 1 to 0 equals a range from 0 to
        // 1. Statistics, indices and listeners are ignored.
        if (o == null || !(o instanceof CursorType)) {
            return false;
        }
        final CursorType other = (CursorType) o;
        return sameValue(getLowerBound(), other.getLowerBound()) && sameValue(getUpperBound(),
                other.getUpperBound());
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value.
        return 31 * Double.valueOf(getLowerBound() + 0.0).hashCode()
                + Double.valueOf(getUpperBound() + 0.0).hashCode();
    }

    private boolean sameValue(double a, double b) {
        // Two NaN values count as equal here, unlike plain ==.
        return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }

    /**
     * Minimum value of the curve in this selection.
     */
    public double getMinimum() {
        return minimum;
    }

    /**
     * Minimum value of the curve in this selection.
     */
    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    /**
     * Maximum value of the curve in this selection.
     */
    public double getMaximum() {
        return maximum;
    }

    /**
     * Maximum value of the curve in this selection.
     */
    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    /**
     * Variance of the curve in this selection.
     */
    public double getVariance() {
        return variance;
    }

    /**
     * Variance of the curve in this selection.
     */
    public void setVariance(double variance) {
        this.variance = variance;
    }

    /**
     * Median value of the curve in this selection.
     */
    public double getMedian() {
        return median;
    }

    /**
     * Median value of the curve in this selection.
     */
    public void setMedian(double median) {
        this.median = median;
    }

    /**
     * Mean (expectation) value of the curve in this selection.
     */
    public double getMean() {
        return mean;
    }

    /**
     * Mean (expectation) value of the curve in this selection.
     */
    public void setMean(double mean) {
        this.mean = mean;
    }

    /**
     * Sum of all curve values in this selection.
     */
    public double getSum() {
        return sum;
    }

    /**
     * Sum of all curve values in this selection.
     */
    public void setSum(double sum) {
        this.sum = sum;
    }

    /**
     * Skewness of the curve in this selection.
     */
    public double getSkewness() {
        return skewness;
    }

    /**
     * Skewness of the curve in this selection.
     */
    public void setSkewness(double skewness) {
        this.skewness = skewness;
    }

    /**
     * Kurtosis of the curve in this selection.
     */
    public double getKurtosis() {
        return kurtosis;
    }

    /**
     * Kurtosis of the curve in this selection.
     */
    public void setKurtosis(double kurtosis) {
        this.kurtosis = kurtosis;
    }

    /**
     * Integral value shown for this selection.
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the integral value shown for this selection.
     */
    public void setScale(double value) {
        this.value = value;
    }

    /**
     * Index step of the data points in this selection.
     */
    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    /**
     * Standard deviation of the curve in this selection.
     */
    public double getStdDev() {
        // Derived from variance on every call. This is NaN until setVariance has been given a
        // non-negative value.
        return StrictMath.sqrt(variance);
    }

    /**
     * Number of data points in this selection.
     */
    public int getCount() {
        return count;
    }

    /**
     * Number of data points in this selection.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Curve function which owns this cursor.
     */
    @Override
    public ParametricCurve getParent() {
        // getParent and getModel both return the function set through setFunction, and null before
        // it is called.
        return function;
    }

    public void setFunction(ParametricCurve function) {
        this.function = function;
    }

    /**
     * Curve function which owns this cursor.
     */
    public ParametricCurve getModel() {
        return function;
    }

    @Override
    public Object clone() {
        // Returns the copy from copy(), so only the bounds are carried over.
        return this.copy();
    }
}
