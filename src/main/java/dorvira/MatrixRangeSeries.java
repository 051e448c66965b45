/*
 * Turns a table into a gridded surface series. Matrix columns run along x and rows run along y.
 * Each axis takes its coordinates from one of three sources: a separate column, the matrix's own
 * first row or column ("first_values"), or an even spread over a range. Column statistics, index
 * bounds and data ranges are cached lazily, and setters and column or table events clear these
 * caches before calling fireChanged. Full bounds drop all-NaN edge columns and span the rows that
 * hold real values. The index bounds narrow the full bounds to where the axis columns also have
 * values, and valueAt, xValueAt and yValueAt count their indices from there.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatrixRangeSeries extends PlotContainer implements ColumnListener, ElementListener {
    private Table matrix;
    /**
     * Axis source kinds tested in this class are "column", "first_values" and the default "range";
     * any other string is handled like "range".
     */
    private String xType = "range";
    private String yType = "range";
    private Column xColumn;
    private Column yColumn;
    private Range xRange = new Range(0, 1);
    private Range yRange = new Range(0, 1);
    /**
     * Cached bounds; null means stale. getIndexBounds recomputes both when indexBounds is null.
     */
    private IndexBounds indexBounds = null;
    private IndexBounds fullIndexBounds = null;
    private Range xDataRange = null;
    private Range yDataRange = null;
    private Range dataRange = null;
    
    /**
     * Cache of ColumnStats keyed by Column, filled by getColumnStats and emptied per column by
     * invalidateColumn.
     */
    private final Map columnStats = new HashMap();

    /**
     * Types and ranges are assigned before the setters run, so the caches those setters clear are
     * rebuilt with the final axis types.
     */
    public MatrixRangeSeries(Table matrix, String xType, String yType,
            Column xColumn, Column yColumn, Range xRange, Range yRange) {
        this.xType = xType;
        this.yType = yType;
        this.xRange = xRange;
        this.yRange = yRange;
        setMatrix(matrix);
        setXColumn(xColumn);
        setYColumn(yColumn);
    }

    public MatrixRangeSeries(Table matrix) {
        setMatrix(matrix);
    }

    /**
     * The matrix is always a child, while an axis column is one only while its axis is in "column"
     * mode.
     */
    @Override public List getChildList() {
        List list = new ArrayList(3);
        list.add(matrix);
        if ("column".equals(xType))
            list.add(xColumn);
        if ("column".equals(yType))
            list.add(yColumn);
        return list;
    }

    /**
     * Builds a new series over the same matrix, columns and range objects; the constructor
     * registers the new instance's own listeners.
     */
    public MatrixRangeSeries copy2() {
        return new MatrixRangeSeries(matrix, xType, yType, xColumn, yColumn, xRange, yRange);
    }

    public String getXType() {
        return xType;
    }

    public void setXType(String xType) {
        this.xType = xType;
        columnStats.clear();
        indexBounds = null;
        xDataRange = null;
        yDataRange = null;
        dataRange = null;
        fireChanged();
    }

    public String getYType() {
        return yType;
    }

    public void setYType(String yType) {
        this.yType = yType;
        indexBounds = null;
        xDataRange = null;
        yDataRange = null;
        dataRange = null;
        fireChanged();
    }

    public Column getXColumn() {
        return xColumn;
    }

    /**
     * The column is registered under both listener overloads, after the previous column is
     * detached from both, so events from a replaced column stop reaching this series.
     */
    public final void setXColumn(Column xColumn) {
        if (this.xColumn != null) {
            this.xColumn.removeListener((Item)this);
            this.xColumn.removeListener((ColumnListener)this);
        }
        this.xColumn = xColumn;
        if (this.xColumn != null) {
            this.xColumn.addListener((Item)this);
            this.xColumn.addListener((ColumnListener)this);
        }
        indexBounds = null;
        xDataRange = null;
        dataRange = null;
        fireChanged();
    }

    public Column getYColumn() {
        return yColumn;
    }

    public final void setYColumn(Column yColumn) {
        if (this.yColumn != null) {
            this.yColumn.removeListener((Item)this);
            this.yColumn.removeListener((ColumnListener)this);
        }
        this.yColumn = yColumn;
        if (this.yColumn != null) {
            this.yColumn.addListener((Item)this);
            this.yColumn.addListener((ColumnListener)this);
        }
        indexBounds = null;
        xDataRange = null;
        yDataRange = null;
        dataRange = null;
        fireChanged();
    }

    public Range getXRange() {
        return xRange;
    }

    public void setXRange(Range xRange) {
        this.xRange = xRange;
        xDataRange = null;
        fireChanged();
    }

    public Range getYRange() {
        return yRange;
    }

    public void setYRange(Range yRange) {
        this.yRange = yRange;
        yDataRange = null;
        fireChanged();
    }

    /**
     * Uses indexBounds when it is already cached. Example: with full bounds starting at column 1
     * and row 1, valueAt(0, 0) reads matrix cell (1, 1).
     */
    public final double valueAt(int i, int j) {
        if (indexBounds == null) {
            indexBounds = computeIndexBounds();
        }
        return matrix.getValue(i + indexBounds.getXFirst(), j +
                indexBounds.getYFirst());
    }

    /**
     * In "column" mode, series index i maps to matrix column i + xFirst, and that maps to x-column
     * entry i + xFirst - yOffset because column 0 is skipped when it holds y values.
     */
    public double xValueAt(int i) {
        if ("column".equals(xType))
            return xColumn.getValue(i + getIndexBounds().getXFirst() -
                    yOffset());
        else if ("first_values".equals(xType))
            return matrix.getValue(getIndexBounds().getXFirst() + i, 0);
        else {
            // Range mode spreads xCount points evenly. Example: range 0..1 and xCount 5 give 0,
            // 0.25, 0.5, 0.75 and 1 for i = 0..4.
            if (xCount() > 1)
                return xRange.getMin() + (i * (xRange.getMax() -
                        xRange.getMin())) / (xCount() - 1);
            return xRange.getMin();
        }
    }

    public double yValueAt(int i) {
        if ("column".equals(yType))
            return yColumn.getValue(i + getIndexBounds().getYFirst() -
                    xOffset());
        else if ("first_values".equals(yType)) {
            if (matrix.getRowCount() > 0)
                return matrix.getValue(0, getIndexBounds().getYFirst() + i);
            // An empty matrix has no first row to read, so NaN is returned.
            return Double.NaN;
        }
        else {
            if (yCount() > 1)
                return yRange.getMin() + (i * (yRange.getMax() -
                        yRange.getMin())) / (yCount() - 1);
            return yRange.getMin();
        }
    }

    public int xCount() {
        return getIndexBounds().getXLast() - getIndexBounds().getXFirst() + 1;
    }

    public int yCount() {
        return getIndexBounds().getYLast() - getIndexBounds().getYFirst() + 1;
    }

    public Table getMatrix() {
        return matrix;
    }

    /**
     * The new matrix must not be null, since listeners are added to it directly. Every existing
     * column of the matrix also gets a ColumnListener, so cell edits in any column invalidate its
     * statistics.
     */
    public final void setMatrix(Table matrix) {
        if (this.matrix != null) {
            this.matrix.removeListener((Item)this);
            this.matrix.removeListener((ElementListener)this);
            for (Column c : (List<Column>) this.matrix.getColumns())
                c.removeListener((ColumnListener)this);
        }
        this.matrix = matrix;
        this.matrix.addListener((Item) this);
        this.matrix.addListener((ElementListener) this);
        for (Column c : (List<Column>) this.matrix.getColumns())
            c.addListener((ColumnListener)this);
        columnStats.clear();
        indexBounds = null;
        xDataRange = null;
        yDataRange = null;
        dataRange = null;
        fireChanged();
    }

    public IndexBounds getIndexBounds() {
        // Recomputing indexBounds calls getFullIndexBounds while indexBounds is still null, so the
        // full bounds are refreshed each time the index bounds are invalidated.
        if (fullIndexBounds == null || indexBounds == null) {
            indexBounds = computeIndexBounds();
        }
        return indexBounds;
    }
    
    public IndexBounds getFullIndexBounds() {
        if (fullIndexBounds == null || indexBounds == null) {
            fullIndexBounds = computeFullIndexBounds();
        }
        return fullIndexBounds;
    }

    /**
     * A column counts as empty when its last valid index is below its first valid index, as with
     * an all-NaN or zero-length column. When yType is "first_values", column 0 holds y values, so
     * the scan starts at column 1.
     */
    private IndexBounds computeFullIndexBounds() {
        int xFirst = yOffset();
        int xLast = yLastIndex();
        
        while (xFirst <= xLast &&
                getColumnStats(matrix.getColumn(xFirst)).getLastIndex() -
                    getColumnStats(matrix.getColumn(xFirst)).getFirstIndex() < 0)
            xFirst++;
        while (xFirst <= xLast &&
            getColumnStats(matrix.getColumn(xLast)).getLastIndex() -
                getColumnStats(matrix.getColumn(xLast)).getFirstIndex() < 0)
            xLast--;
        
        // yFirst starts at the last row and yLast at the first data row, so the loop can only
        // widen them to the smallest first index and largest last index over the kept columns.
        // Example: stats 2..7 and 1..5 give rows 1..7.
        int yFirst = xLastIndex();
        int yLast = xOffset();
        for (int i = xFirst; i <= xLast; i++) {
            ColumnStats stats = getColumnStats(matrix.getColumn(i));
            if (stats.getFirstIndex() < yFirst)
                yFirst = stats.getFirstIndex();
            if (stats.getLastIndex() > yLast)
                yLast = stats.getLastIndex();
        }
        return new IndexBounds(xFirst, yFirst, xLast, yLast);
    }
    
    /**
     * Intersects the full bounds with the valid span of each axis column, shifted into matrix
     * indices. Example: with yOffset 1 and x-column values valid at 0..4, the x span becomes
     * matrix columns 1..5 at most.
     */
    private IndexBounds computeIndexBounds() {
        IndexBounds bounds =  getFullIndexBounds();
        int xFirst = bounds.getXFirst();
        int xLast = bounds.getXLast();
        int yFirst = bounds.getYFirst();
        int yLast = bounds.getYLast();
        if ("column".equals(getXType())) {
            xFirst = Math.max(xFirst,
                    getColumnStats(getXColumn()).getFirstIndex() +
                            yOffset());
            xLast = Math.min(xLast,
                    getColumnStats(getXColumn()).getLastIndex() +
                            yOffset());
        }
        if ("column".equals(getYType())) {
            yFirst = Math.max(yFirst,
                            getColumnStats(getYColumn()).getFirstIndex() +
                                    xOffset());
            yLast = Math.min(yLast,
                            getColumnStats(getYColumn()).getLastIndex() +
                                    xOffset());
        }
        return new IndexBounds(xFirst, yFirst, xLast, yLast);
    }

    /**
     * Builds newline-separated warnings from two checks: whether an axis column falls short of the
     * full bounds, and whether a non-range axis repeats a value.
     */
    public String getDataWarnings() {
        IndexBounds bounds = getFullIndexBounds();
        StringBuilder builder = new StringBuilder();
        if ("column".equals(getXType())) {
            if (getColumnStats(getXColumn()).getFirstIndex() >
                    bounds.getXFirst() - yOffset())
                builder.append((builder.length() > 0 ? "\n" : "") +
                        "X column has missing points at the beginning.");
            if (getColumnStats(getXColumn()).getLastIndex() <
                    bounds.getXLast() - yOffset())
                builder.append((builder.length() > 0 ? "\n" : "") +
                        "X column length is less then matrix columns count.");
        }
        if ("column".equals(getYType())) {
            if (getColumnStats(getYColumn()).getFirstIndex() >
                    bounds.getYFirst() - xOffset())
                builder.append((builder.length() > 0 ? "\n" : "") +
                        "Y column has missing points at the beginning.");
            if (getColumnStats(getYColumn()).getLastIndex() <
                    bounds.getYLast() - xOffset())
                builder.append((builder.length() > 0 ? "\n" : "") +
                        "Y column length is less then matrix rows count.");
        }

        // Sorting places equal values next to each other, so one pass comparing neighbours finds
        // any duplicate. NaN never equals itself, so NaN entries are not reported.
        if (!"range".equals(getXType()) && xCount() >= 2) {

            double[] v = new double[xCount()];
            for (int i = 0; i < v.length; i++)
                v[i] = xValueAt(i);
            Arrays.sort(v);
            double lastx = v[0];
            for (int i = 1; i < v.length; i++) {
                if (v[i] == lastx) {
                    builder.append((builder.length() > 0 ? "\n" : "") +
                            "X data contain duplicate values.");
                    break;
                }
                lastx = v[i];
            }
        }
        if (!"range".equals(getYType()) && yCount() >= 2) {
            double[] v = new double[yCount()];
            for (int i = 0; i < v.length; i++)
                v[i] = yValueAt(i);
            Arrays.sort(v);
            double lasty = v[0];
            for (int i = 1; i < v.length; i++) {
                if (v[i] == lasty) {
                    builder.append((builder.length() > 0 ? "\n" : "") +
                            "Y data contain duplicate values.");
                    break;
                }
                lasty = v[i];
            }
        }
        return builder.toString();
    }

    /**
     * Returns 1 when row 0 holds x values, which pushes y data to start at row 1.
     */
    private int xOffset() {
        return "first_values".equals(xType) ? 1 : 0;
    }

    private int xLastIndex() {
        return matrix.getRowCount() - 1;
    }

    /**
     * Returns 1 when column 0 holds y values, which pushes x data to start at column 1.
     */
    private int yOffset() {
        return "first_values".equals(yType) ? 1 : 0;
    }

    private int yLastIndex() {
        return matrix.getColumnCount() - 1;
    }

    /**
     * The rectangle is built from the x data range and the y data range, each computed lazily.
     */
    @Override
    public DoubleRect getBounds() {
        return new DoubleRect(getXDataRange().getMin(), getYDataRange().getMin(),
                getXDataRange().getMax(), getYDataRange().getMax());
    }

    @Override
    public void elementAdded(Item item) {
    }

    @Override
    public void childAdded(ItemsEvent event) {
        for (Item item : (List<Item>) event.getChildren()) {
            if (item instanceof Column) {
                Column c = (Column)item;
                c.addListener((ColumnListener)this);
                invalidateColumn(c);
            }
        }
        
        fireChanged();
    }

    @Override
    public void childRemoved(ItemsEvent event) {
        for (Item item : (List<Item>) event.getChildren()) {
            if (item instanceof Column) {
                Column c = (Column)item;
                c.removeListener((ColumnListener)this);
                columnStats.remove(c);
                invalidateColumn(c);
            }
        }
        
        fireChanged();
    }

    @Override
    public void childChanged(ItemsEvent event) {
        if (event instanceof MoveEvent) {
            MoveEvent move = (MoveEvent)event;
            if ("first_values".equals(yType)) {
                if (move.getStart() == 0 || move.getEnd() == 0)
                    yDataRange = null;
            }
        } else
            yDataRange = null;
        
        fireChanged();
    }

    @Override
    public void propertyChanged(PropertyChange change) {
    }

    @Override
    public void onDataChanged(Column column) {
        invalidateColumn(column);
        fireChanged();
    }

    @Override
    public void onCellChanged(int index, Column column) {
        invalidateColumn(column);
        fireChanged();
    }

    @Override
    public void onStructureChanged(Column column) {
        invalidateColumn(column);
        fireChanged();
    }

    @Override
    public void onFormulaChanged(Column column) {

    }

    /**
     * Drops one column's statistics together with every cache derived from column statistics; the
     * next read recomputes them.
     */
    private void invalidateColumn(Column column) {
        columnStats.remove(column);
        xDataRange = null;
        yDataRange = null;
        
        dataRange = null;
        indexBounds = null;
    }

    private Range getXDataRange() {
        if (xDataRange == null)
            xDataRange = computeXDataRange();
        return xDataRange;
    }

    private Range getYDataRange() {
        if (yDataRange == null)
            yDataRange = computeYDataRange();
        return yDataRange;
    }

    @Override public Range getModel() {
        if (dataRange == null)
            dataRange = computeDataRange();
        return dataRange;
    }

    private Range columnRange(Column column) {
        return getColumnStats(column).getRange();
    }
    
    /**
     * Computes the statistics once per column and reuses them until invalidateColumn or a type or
     * matrix change clears them.
     */
    private ColumnStats getColumnStats(Column column) {
        ColumnStats stats = (ColumnStats)columnStats.get(column);
        if (stats == null) {
            stats = computeColumnStats(column);
            columnStats.put(column, stats);
        }
        
        return stats;
    }
    
    private ColumnStats computeColumnStats(Column column) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        // Matrix columns are scanned only over the matrix's row range, starting after the x row in
        // "first_values" mode. Axis columns are scanned over their full length.
        boolean from0 = ((Table)column.getParent()).equals(matrix);
        int firstIndex = from0 ? xOffset() : 0;
        int lastIndex = from0 ? xLastIndex() :
            column.getRowCount() - 1;
        int firstValid = firstIndex;
        for (int i = firstIndex;
                i <= lastIndex && i < column.getRowCount();
                i++) {
            double v = column.getValue(i);
            // firstValid advances only across leading NaNs, so it ends at the first real value, or
            // one past the scanned range if every value is NaN.
            if (Double.isNaN(v)) {
                if (firstValid == i)
                    firstValid = i + 1;
            } else {
                if (v < min)
                    min = v;
                if (v > max)
                    max = v;
            }
        }
        
        // No real value was seen when min or max stays infinite, so the range becomes NaN.
        if (Double.isInfinite(min))
            min = Double.NaN;
        if (Double.isInfinite(max))
            max = Double.NaN;
        
        int lastValid = Math.min(lastIndex, column.getRowCount() - 1);
        // The backward walk stops at firstIndex. An all-NaN column therefore has lastValid at
        // firstIndex while firstValid is past it, which callers read as empty.
        while (lastValid > firstIndex && Double.isNaN(column.getValue(lastValid))) {
            lastValid--;
        }

        return new ColumnStats(firstValid, lastValid, new Range(min, max));
    }

    private Range computeXDataRange() {
        if ("column".equals(xType)) {
            return columnRange(xColumn);
        } else if ("first_values".equals(xType)) {
            // from real data
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (int i = getIndexBounds().getXFirst();
                    i <= getIndexBounds().getXLast(); i++) {
                // Reads row 0 across the visible columns. NaN fails both comparisons, so NaN cells
                // do not affect min or max.
                double v = matrix.getValue(i, 0);
                if (v < min)
                    min = v;
                if (v > max)
                    max = v;
            }
            if (Double.isInfinite(min))
                min = Double.NaN;
            if (Double.isInfinite(max))
                max = Double.NaN;
            return new Range(min, max);
        } else
            return xRange;
    }

    private Range computeYDataRange() {
        if ("column".equals(yType))
            return columnRange(yColumn);
        else if ("first_values".equals(yType))
            return columnRange(matrix.getColumn(0));
        else
            return yRange;
    }

    /**
     * Combines the value ranges of the visible matrix columns. NaN ranges from empty columns fail
     * the comparisons and are skipped, and NaN is returned if no column has data.
     */
    private Range computeDataRange() {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = getIndexBounds().getXFirst();
                i <= getIndexBounds().getXLast(); i++) {
            Range r = columnRange(matrix.getColumn(i));
            if (r.getMax() > max)
                max = r.getMax();
            if (r.getMin() < min)
                min = r.getMin();
        }
        if (Double.isInfinite(min))
            min = Double.NaN;
        if (Double.isInfinite(max))
            max = Double.NaN;
        return new Range(min, max);
    }

    @Override
    public PlotContainer copy() {
        return this.copy2();
    }
}
