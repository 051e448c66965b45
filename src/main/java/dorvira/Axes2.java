/*
 * A plot's axes node. Its child CurveSeries supply the data, and its AxesStyle holds every option,
 * including the limits stored under x_min, x_max, y_min and y_max. Auto-ranging scans the visible
 * series on each axis, rounds their extent to a nice range through the axis scale's transform, and
 * writes the result back into the style with setLimits. When the node is attached to a parent, it
 * passes the style the page that the style needs for relative-to-absolute geometry.
 */
package dorvira;

import java.util.Collections;
import java.util.List;

public class Axes2 extends GraphicObject implements dorvira.DataProvider {

    static {
        // Runs once, when the class loads, so one shared initializer handles component additions
        // for every Axes2.
        AddComponentsEdit.addListener(new AxesInitializer());
    }

    private AxesStyle style;
    /**
     * AxesInitializer reads and writes this flag, and markPending sets it, so that an add event
     * skips the automatic auto-range.
     */
    boolean layoutPending = false;

    public Axes2() {
        this(new AxesStyle());
    }

    public Axes2(AxesStyle style) {
        super("axes");
        this.style = style;
        style.setParent(this);
    }

    @Override
    public void setParent(Item item) {
        super.setParent(item);
        // The style has no page until this runs, and its absolute getters and its "relative"
        // toggle read the page, so the axes must be attached before those are used. A parent of
        // any other type leaves the page unchanged.
        if (item instanceof AbstractItem) {
            PageSettings page = ((AbstractItem) item).findOwnerNode().getPage();
            style.setPage(page);
        } else if (item instanceof AxesGroup) {
            PageSettings page = ((AxesGroup) item).getPage();
            style.setPage(page);
        }
    }

    public AxesStyle getStyle() {
        return style;
    }

    public AxesStyle getSettings() {
        return style;
    }

    @Override
    public AxesStyle getDataSource() {
        return style;
    }

    public List getSeries() {
        return Collections.unmodifiableList(ItemUtils.filterByType(getItems(), CurveSeries.class));
    }

    public DoubleRect getBounds() {
        double xMin = style.getDouble("x_min");
        double xMax = style.getDouble("x_max");
        double yMin = style.getDouble("y_min");
        double yMax = style.getDouble("y_max");
        return new DoubleRect(xMin, yMin, xMax, yMax);
    }

    public DoubleRect getAutoLimits() {
        // If the stored limits run reversed on an axis, the freshly computed range is flipped to
        // match, so auto-ranging keeps each axis's direction.
        DoubleRect rect = getAxisRange();
        if (getBounds().getRangeX().isReversed()) {
            rect = new DoubleRect(rect.getRangeX().reverse(), rect.getRangeY());
        }
        if (getBounds().getRangeY().isReversed()) {
            rect = new DoubleRect(rect.getRangeX(), rect.getRangeY().reverse());
        }
        return rect;
    }

    public DoubleRect getAxisRange() {
        // x_type and y_type are indices into ColorScaleRegistry; the scale they select decides
        // whether computeRange uses log rules.
        return new DoubleRect(computeRange(Axis.X, ColorScaleRegistry.getModelByIndex(style.getInt("x_type"))),
                computeRange(Axis.Y, ColorScaleRegistry.getModelByIndex(style.getInt("y_type"))));
    }

    public Range computeRange(Axis axis, Scale2 scale) {
        if (axis != Axis.X && axis != Axis.Y) {
            throw new IllegalArgumentException("Axis must be X or Y");
        }
        String shiftKey = axis == Axis.X ? "xshift" : "yshift";
        double minTr = Double.POSITIVE_INFINITY;
        double maxTr = Double.NEGATIVE_INFINITY;
        boolean minInclusive = false;
        boolean maxInclusive = false;
        for (CurveSeries series : (List<CurveSeries>) getSeries()) {
            if (series.isVisible()) {
                AxisRange range = series.getLegend().getRange(axis);
                Bound lowerBound = range.getMin();
                double min1 = (lowerBound.getValue() + series.getSettings().getDouble(shiftKey));
                double min2 = (range.getStep() + series.getSettings().getDouble(shiftKey));
                // On a log scale, the lower candidate is the range's step plus the shift, not its
                // lower bound, and it counts only when it is finite and positive; the inclusive
                // flag is then cleared.
                if (scale.isLog()) {
                    if (Double.isFinite(min2) && min2 > 0 && min2 < minTr) {
                        minTr = min2;
                        minInclusive = false;
                    }
                } else if (Double.isFinite(min1) && min1 < minTr) {
                    minTr = min1;
                    minInclusive = lowerBound.isInclusive();
                }
                Bound upperBound = range.getMax();
                double max1 = (upperBound.getValue() + series.getSettings().getDouble(shiftKey));
                // The upper end takes the largest finite shifted maximum, and on a log scale only
                // a positive value qualifies.
                if (Double.isFinite(max1) && max1 > maxTr && (!scale.isLog() || max1 > 0)) {
                    maxTr = max1;
                    maxInclusive = upperBound.isInclusive();
                }
            }
        }
        // If no series gives a usable end, the range falls back to 0..1, or 0.1..1 on a log scale.
        // Both ends are marked inclusive so these values are returned unchanged.
        if (!Double.isFinite(minTr)) {
            minTr = scale.isLog() ? 0.1 : 0;
            minInclusive = true;
        }
        if (!Double.isFinite(maxTr)) {
            maxTr = 1;
            maxInclusive = true;
        }
        // Rounding happens in transformed space and is mapped back. An inclusive end keeps its
        // exact data value, and an exclusive end takes the rounded value. For example, linear data
        // from 0 (inclusive) to 9.7 (exclusive) returns 0 and the upper end that NiceScale gives
        // for 0..9.7.
        Range nice = NiceScale.niceRange(new Range(scale.transform(minTr), scale.transform(maxTr)));
        double minValue = scale.inverse(nice.getMin());
        double maxValue = scale.inverse(nice.getMax());
        return new Range(minInclusive ? minTr : minValue, maxInclusive ? maxTr : maxValue);
    }

    public void refreshLimits() {
        // Overwrites the stored limits with the computed range and ignores the current direction;
        // getAutoLimits is the method that keeps reversals.
        setLimits(getAxisRange());
    }

    public void setLimits(DoubleRect rect) {
        // These go through AxesStyle.putString, but none of the keys is "relative", so no position
        // conversion happens.
        style.putString("x_min", Double.toString(rect.getMinX()));
        style.putString("y_min", Double.toString(rect.getMinY()));
        style.putString("x_max", Double.toString(rect.getMaxX()));
        style.putString("y_max", Double.toString(rect.getMaxY()));
    }


    public void copyInto(Axes2 target) {
        // Only the style settings are merged; child series are left as they are.
        target.getStyle().mergeFrom(getStyle());
    }

    @Override
    public Axes2 duplicate() {
        Axes2 dup = new Axes2();
        copyInto(dup);
        return dup;
    }

    @Override
    public String toString() {
        return "Axes";
    }

    @Override
    public ItemLocation getItemEditor(Item item) {
        // Series are edited at this axes node, and other items follow the NamedNode location rule.
        if (item instanceof CurveSeries) {
            return new ItemLocation(this);
        }
        return asNamedNode().getItemEditor(item);
    }

    public void markPending() {
        layoutPending = true;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }

    @Override
    public SelectableBase getSettingsBase() {
        return getSettings();
    }
}
