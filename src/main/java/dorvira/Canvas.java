/*
 * The x intervals of a function curve or of a Fit Plot's sum over which the fit and the curve
 * apply (CursorType ranges). Listeners (the owning curve, the Fit Plot) are told of every change
 * through refresh3.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Canvas {

    private final ParametricCurve owner;
    private final List intervals = new ArrayList();
    private final List listeners = new ArrayList();

    public Canvas(ParametricCurve owner) {
        this.owner = owner;
    }

    /** A set holding the one interval from start to end. */
    public Canvas(ParametricCurve owner, double start, double end) {
        this(owner);
        intervals.add(new CursorType(start, end));
    }

    public ParametricCurve getParent() {
        return owner;
    }

    public List getIntervals() {
        return Collections.unmodifiableList(intervals);
    }

    public void setIntervals(List list) {
        intervals.clear();
        intervals.addAll(list);
        refresh();
    }

    public void addInterval(CursorType interval) {
        intervals.add(interval);
        refresh();
    }

    public void removeInterval(CursorType interval) {
        if (intervals.remove(interval))
            refresh();
    }

    /** Whether x lies in one of the intervals. */
    public boolean contains(double x) {
        for (Object interval : intervals)
            if (((CursorType) interval).contains(x))
                return true;
        return false;
    }

    /** A copy without owner and listeners, with copies of the intervals. */
    public Canvas copy() {
        Canvas copy = new Canvas(null);
        for (Object interval : intervals)
            copy.intervals.add(((CursorType) interval).copy());
        return copy;
    }

    /** Takes copies of the other set's intervals. */
    public void copyFrom(Canvas other) {
        intervals.clear();
        for (Object interval : other.intervals)
            intervals.add(((CursorType) interval).copy());
        refresh();
    }

    public void addListener(Refreshable2 listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(Refreshable2 listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        for (Object listener : new ArrayList(listeners))
            ((Refreshable2) listener).refresh3();
    }
}
