/*
 * Immutable one-dimensional interval whose ends keep their given order, so from may exceed to, and
 * the range is then reversed. Length and center work on the raw ends. Min, max, contains and
 * intersect work on the sorted ends. Equality and hashing compare the exact bit patterns of both
 * ends.
 */
package dorvira;

public class Range {

    private final double from;
    private final double to;

    public Range(double from, double to) {
        this.from = from;
        this.to = to;
    }

    public double getFrom() {
        return from;
    }

    public double getTo() {
        return to;
    }

    /**
     * Signed result: a reversed range such as (10, 2) gives -8.
     */
    public double getLength() {
        return to - from;
    }

    public double getCenter() {
        return (from + to) / 2.0;
    }


    public double getMin() {
        return StrictMath.min(from, to);
    }

    public double getMax() {
        return StrictMath.max(from, to);
    }

    public boolean isReversed() {
        return to < from;
    }

    public Range reverse() {
        return new Range(to, from);
    }

    public Range scale(double factor) {
        return new Range(from * factor, to * factor);
    }

    public boolean contains(double point) {
        return point >= getMin() && point <= getMax();
    }

    /**
     * Overlaps the sorted ends and returns the result in this range's orientation: (10, 0) with
     * (5, 20) gives (10, 5). Ranges that are disjoint or that only touch give the zero-length
     * range (from, from).
     */
    public Range intersect(Range other) {
        double newMin = StrictMath.max(getMin(), other.getMin());
        double newMax = StrictMath.min(getMax(), other.getMax());
        if (newMax > newMin) {
            return isReversed() ? new Range(newMax, newMin) : new Range(newMin, newMax);
        } else {
            return new Range(from, from);
        }
    }

    @Override
    public String toString() {
        return "RangeD{" + "from=" + from + ", to=" + to + '}';
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 17 * hash + (int) (Double.doubleToLongBits(this.from) ^ (Double.doubleToLongBits(this.from) >>> 32));
        hash = 17 * hash + (int) (Double.doubleToLongBits(this.to) ^ (Double.doubleToLongBits(this.to) >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Range other = (Range) obj;
        // Comparing bits makes NaN equal to NaN but 0.0 unequal to -0.0, which matches hashCode.
        if (Double.doubleToLongBits(this.from) != Double.doubleToLongBits(other.from)) {
            return false;
        }
        if (Double.doubleToLongBits(this.to) != Double.doubleToLongBits(other.to)) {
            return false;
        }
        return true;
    }

}
