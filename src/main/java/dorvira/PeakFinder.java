/*
 * Finds the strongest peak in a data series after subtracting a model curve, and estimates its x,
 * height and half width. The residual, y minus the model's value at each x, is filled in parallel
 * slices by PeakSearchTask. It is then scanned for the extreme point among the x values the
 * criterion accepts, and walked outward to the half-height crossings. A positive type seeks
 * maxima, a negative type minima, and zero the largest magnitude.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeakFinder {
    private ColumnPair data;
    private Canvas filter;
    private ParametricCurve progressTracker;

    public PeakFinder(ColumnPair data, Canvas filter, ParametricCurve progressTracker) {
        this.data = data;
        this.filter = filter;
        this.progressTracker = progressTracker;
    }

    public PeakInfo findPeak(int type) {
        Column values = computeValues();
        int index = findExtremum(values, type);
        // Also rejects -1, when no point passed the filter, and extrema at the first or last
        // point.
        if (index <= 0 || index == this.data.getPointCount() - 1) {
            throw new RuntimeException("No peak found");
        }
        double width = halfWidthAt(values, index, type);
        double x = this.data.getXValue(index);
        double y = values.getValue(index);
        return new PeakInfo(x, y, width);
    }

    private Column computeValues() {
        Column results = new Column();
        results.resizeQuietly(this.data.getPointCount());
        int numThreads = Math.max(1, Runtime.getRuntime().availableProcessors());
        // One tracker copy is requested per thread before the tasks run, each task evaluates with
        // its own thread index, and the copies are cleared after invokeAll has waited for every
        // task.
        this.progressTracker.createCopies(numThreads);
        List tasks = new ArrayList();
        try {
            int i = 0;
            while (i < numThreads) {
                int threadIndex = i;
                int pointCount = this.data.getPointCount();
                // Slices are contiguous and cover each point exactly once; for example, 10 points
                // on 4 threads give 0–1, 2–4, 5–6 and 7–9.
                int startIndex = pointCount * threadIndex / numThreads;
                int endIndex = pointCount * (threadIndex + 1) / numThreads - 1;
                tasks.add(new PeakSearchTask(this, results, startIndex, endIndex, threadIndex));
                ++i;
            }
            ExecutorService pool = Executors.newFixedThreadPool(numThreads);
            try {
                pool.invokeAll(tasks);
            } finally {
                pool.shutdown();
            }
        } catch (InterruptedException e) {
            // On interruption the error is logged and the column is still returned as filled so
            // far.
            Logger.getLogger(PeakFinder.class.getName()).log(Level.SEVERE, null, e);
        }
        this.progressTracker.clearCopies();
        return results;
    }

    void computeRange(Column results, int startIndex, int endIndex, int threadIndex) {
        int i = startIndex;
        while (i <= endIndex) {
            results.setValueQuietly(i, this.data.getYValue(i) - this.progressTracker.evaluate(this.data.getXValue(i), threadIndex));
            ++i;
        }
    }

    private int findExtremum(Column values, int type) {
        int index = -1;
        // Because maxValue starts as NaN, the index < 0 test is what takes the first accepted
        // point. Minima are negated and type 0 uses magnitudes, so a single greater-than test
        // serves every type.
        double maxValue = Double.NaN;
        int i = 0;
        while (i < values.getRowCount()) {
            if (this.filter.contains(this.data.getXValue(i))) {
                double val = values.getValue(i);
                if (type == 0) {
                    val = Math.abs(val);
                } else if (type < 0) {
                    val = -val;
                }
                if (val > maxValue || index < 0) {
                    index = i;
                    maxValue = val;
                }
            }
            ++i;
        }
        return index;
    }

    /**
     * Walks outward from the peak on each side until the residual reaches half the peak value: it
     * falls for maxima, rises for minima, and shrinks in magnitude for type 0. It returns the
     * smaller of the two x distances, and a side with no crossing stops at the first or last
     * point.
     */
    private double halfWidthAt(Column values, int peak, int type) {
        double halfHeight = values.getValue(peak) / 2.0;
        int nLeft = this.findLeftCrossing(values, peak, halfHeight, type);
        int nRight = this.findRightCrossing(values, peak, halfHeight, type);
        return Math.min(this.data.getXValue(peak) - this.data.getXValue(nLeft), this.data.getXValue(nRight) - this.data.getXValue(peak));
    }

    private int findLeftCrossing(Column values, int startIndex, double threshold, int type) {
        int k;
        if (type > 0) {
            k = startIndex;
            while (k >= 0) {
                if (values.getValue(k) <= threshold) {
                    return k;
                }
                --k;
            }
        } else if (type < 0) {
            k = startIndex;
            while (k >= 0) {
                if (values.getValue(k) >= threshold) {
                    return k;
                }
                --k;
            }
        } else {
            k = startIndex;
            while (k >= 0) {
                if (Math.abs(values.getValue(k)) <= Math.abs(threshold)) {
                    return k;
                }
                --k;
            }
        }
        return 0;
    }

    private int findRightCrossing(Column values, int startIndex, double threshold, int type) {
        int k;
        if (type > 0) {
            for (k = startIndex; k < values.getRowCount(); ++k) {
                if (values.getValue(k) <= threshold) {
                    return k;
                }
            }
            return values.getRowCount() - 1;
        }
        if (type < 0) {
            for (k = startIndex; k < values.getRowCount(); ++k) {
                if (values.getValue(k) >= threshold) {
                    return k;
                }
            }
            return values.getRowCount() - 1;
        }
        for (k = startIndex; k < values.getRowCount(); ++k) {
            if (Math.abs(values.getValue(k)) <= Math.abs(threshold)) {
                return k;
            }
        }
        return values.getRowCount() - 1;
    }
}
