/*
 * Data curve: the plot of an x/y column pair (with its error columns) in an axes. The points
 * are read from the pair's columns whenever the curve is drawn.
 */
package dorvira;

public class CurveItem extends LeafPlotItem {

    private LabelMode labelMode = LabelMode.TABLE_NAME_AND_COLUMN_NAME;

    public CurveItem(ColumnPair series) {
        super(series, new MarkerTypes());
    }

    /**
     * The automatic label of a curve of column y: the table's name, the column's name, or
     * both as table 'column'.
     */
    public static String formatLabel(Column y, LabelMode mode) {
        String column = y.getDisplayName();
        String table = y.getParent() != null ? y.getParent().getLabel() : "";
        switch (mode) {
            case TABLE_NAME:
                return table;
            case COLUMN_NAME:
                return column;
            default:
                return table.length() > 0 ? table + " '" + column + "'" : column;
        }
    }

    /** Labels the curve automatically from its y column in the given way. */
    public void setLabelMode(LabelMode mode) {
        this.labelMode = mode;
        resetLabel();
    }

    /** Gives the curve back its automatic label. */
    public void resetLabel() {
        setLabel(formatLabel(getColumnPair().getYColumn(), labelMode));
    }

    public ColumnPair getColumnPair() {
        return (ColumnPair) getParent2();
    }

    @Override
    protected AxisRanges createLegend() {
        return rangesOf(getColumnPair());
    }

    /**
     * The extent of the pair's points per axis; the step of each range holds the smallest
     * positive value, the lower end on a logarithmic axis.
     */
    static AxisRanges rangesOf(ColumnPair pair) {
        double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY, posX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, posY = Double.POSITIVE_INFINITY;
        int n = pair.getPointCount();
        for (int i = 0; i < n; i++) {
            double x = pair.getXValue(i);
            double y = pair.getYValue(i);
            if (!Double.isFinite(x) || !Double.isFinite(y))
                continue;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            if (x > 0)
                posX = Math.min(posX, x);
            if (y > 0)
                posY = Math.min(posY, y);
        }
        AxisRanges ranges = new AxisRanges();
        ranges.setRange(Axis.X, new AxisRange(new Bound(minX), new Bound(maxX), posX));
        ranges.setRange(Axis.Y, new AxisRange(new Bound(minY), new Bound(maxY), posY));
        return ranges;
    }

    @Override
    public CurveItem duplicate() {
        CurveItem copy = new CurveItem(getColumnPair());
        copy.labelMode = labelMode;
        copyPropertiesTo(copy);
        return copy;
    }

    @Override
    public CurveItem copyWithParent(NamedNode2 parent) {
        CurveItem copy = new CurveItem((ColumnPair) parent);
        copy.labelMode = labelMode;
        copyPropertiesTo(copy);
        return copy;
    }
}
