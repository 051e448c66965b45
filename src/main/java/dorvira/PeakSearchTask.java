/*
 * Callable that fills one slice of the shared residual column by calling back into
 * PeakFinder.computeRange; the slices never overlap, and the result is always null.
 */
package dorvira;

import java.util.concurrent.Callable;

class PeakSearchTask implements Callable {
    final Column result;
    final int startIndex;
    final int endIndex;
    final int threadIndex;
    final PeakFinder owner;

    PeakSearchTask(PeakFinder owner, Column result, int startIndex, int endIndex, int threadIndex) {
        this.owner = owner;
        this.result = result;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.threadIndex = threadIndex;
    }

    public Double run() {
        this.owner.computeRange(this.result, this.startIndex, this.endIndex, this.threadIndex);
        return null;
    }

    @Override
    public Object call() {
        return this.run();
    }
}
