/*
 * Binds an X and a Y column, plus optional plus and minus error columns for each axis, into one
 * series of points, and serves per-index values, error sizes and a cached bounding rectangle. Each
 * of the six column setters unregisters this object from the old column and registers it on the
 * new one in both listener roles. Column edits then reach the ColumnListener callbacks, which drop
 * the cache and send onSeriesDataChanged to every DataSeriesListener. Changes to columns, modes or
 * values go out as onSeriesParamsChanged instead, and setAll holds those back with bulkUpdating so
 * it sends just one. Bounds and standard deviations are read lazily from the columns' statistics
 * and reused until invalidated.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//explicit binding to columns
public class ColumnPair extends NamedNode2 implements BoundsProvider, ColumnListener {
        //our sources
        private Column xColumn;
        private Column yColumn;
        //error definitions
        private Column xErrorPlus, yErrorPlus;
        private Column xErrorMinus, yErrorMinus;

        /**
         * Error modes choose how the compute methods derive an error. IMPORT reads the matching
         * error column, RELATIVE takes the stored percentage of the point's own value, CONSTANT
         * returns the stored value, and STDDEV returns the column's standard deviation.
         */
        public static final int ERROR_MODE_IMPORT=0;
        public static final int ERROR_MODE_RELATIVE=1;
        public static final int ERROR_MODE_CONSTANT=2;
        public static final int ERROR_MODE_STDDEV=3;
        /**
         * Both modes start as IMPORT, so with no error columns set, hasXErrors and hasYErrors
         * return false.
         */
        private int xErrorMode=ERROR_MODE_IMPORT;
        private int yErrorMode=ERROR_MODE_IMPORT;
        /**
         * These are a percentage in RELATIVE mode and an absolute size in CONSTANT mode; IMPORT
         * and STDDEV ignore them. For example, 5.0 in RELATIVE mode with a value of -40 gives
         * abs(-40*5/100) = 2.0.
         */
        private double xErrorValue=5.0;
        private double yErrorValue=5.0;
        //bounds calculation
        private boolean cacheValid=false;
        /**
         * Holds min x, min y, max x, max y from the last computeBounds. The initial (0,0,1,1) is
         * never returned, because cacheValid starts false and the first getBounds recomputes.
         */
        private DoubleRect cachedBounds=new DoubleRect(0,0,1,1);
        /**
         * Standard deviations are filled together with the bounds. They are read only through the
         * private getters, so ensureBounds always runs before use.
         */
        private double xComputedError=0.0;
        private double yComputedError=0.0;
        /**
         * Listeners are kept in the order they were added, and duplicates are not filtered, so a
         * listener added twice is notified twice.
         */
        private final List listeners=new ArrayList();
        /**
         * While this is true, fireValueChanged returns without notifying; only setAll sets it.
         */
        private boolean bulkUpdating=false;

        /**
         * The setters register this pair on both columns; the error columns stay null and both
         * modes stay IMPORT. Their change notices reach no one, because no listener can be
         * attached yet.
         */
        public ColumnPair(String _name, Column _xColumn, Column _yColumn) {
                super(_name);
                setXColumn(_xColumn);
                setYColumn(_yColumn);
        }

        /**
         * After the two main columns, the arguments come as x plus, y plus, x minus, y minus, then
         * the x and y modes, then the x and y values.
         */
        public ColumnPair(String _name, Column _xColumn, Column _yColumn,
                          Column _xEP, Column _yEP, Column _xEM, Column _yEM, int _emx, int _emy, double _vemx, double _vemy) {
                super(_name);
                setAll(_xColumn, _yColumn, _xEP, _yEP, _xEM, _yEM, _emx, _emy, _vemx, _vemy);
        }

        //tree
        @Override
        public List getChildList() {
                // Returns a fresh list of up to six columns in the order x, y, x plus, x minus, y
                // plus, y minus, skipping nulls. A column bound in two roles appears twice.
                ArrayList r=new ArrayList(6);
                addNonNull(r, xColumn);
                addNonNull(r, yColumn);
                addNonNull(r, xErrorPlus);
                addNonNull(r, xErrorMinus);
                addNonNull(r, yErrorPlus);
                addNonNull(r, yErrorMinus);
                return r;
        }

        private void addNonNull(List lst, Item col) {
                if (col != null)
                        lst.add(col);
        }

        /**
         * Replaces all six columns but keeps the current modes and values; going through setAll
         * means listeners get a single params notice.
         */
        public void setColumns(Column _xColumn, Column _yColumn, Column _xEP, Column _yEP, Column _xEM, Column _yEM) {
                setAll(_xColumn, _yColumn, _xEP, _yEP, _xEM, _yEM, xErrorMode, yErrorMode, xErrorValue, yErrorValue);
        }

        public void setAll(Column _xColumn, Column _yColumn, Column _xEP, Column _yEP,
                           Column _xEM, Column _yEM, int _emx, int _emy, double _vemx, double _vemy) {
                // Set first so that the six setters below skip their own fireValueChanged calls;
                // the single call at the end stands in for all of them.
                bulkUpdating=true;
                setXColumn(_xColumn);
                setYColumn(_yColumn);
                setXErrorPlus(_xEP);
                setXErrorMinus(_xEM);
                setYErrorPlus(_yEP);
                setYErrorMinus(_yEM);
                // Modes and values are assigned directly rather than through their setters, so
                // they add no extra notices.
                xErrorMode=_emx;
                yErrorMode=_emy;
                xErrorValue=_vemx;
                yErrorValue=_vemy;
                // Cleared before the final fire, otherwise that notice would be swallowed as well.
                bulkUpdating=false;
                invalidateCache();
                fireValueChanged();
        }

        // XColumn
        public void setXColumn(Column col) {
                // Detaches from the previous column in both listener roles before rebinding, so
                // the old column no longer invalidates this pair's cache.
                if (this.xColumn!=null) {
                        // The casts pick the addListener/removeListener overload: this object is
                        // registered once as a ColumnListener and once as an Item.
                        this.xColumn.removeListener((ColumnListener)this);
                        this.xColumn.removeListener((Item)this);
                }
                this.xColumn=col;
                // A null column is allowed: it leaves the axis unbound, and getPointCount then
                // returns 0.
                if (this.xColumn!=null) {
                        this.xColumn.addListener((ColumnListener)this);
                        this.xColumn.addListener((Item)this);
                }
                // Bounds and standard deviation depend on this column, so the cache must be
                // rebuilt.
                invalidateCache();
                fireValueChanged();
        }

        // YColumn
        public void setYColumn(Column col) {
                // Same rebinding sequence as setXColumn, applied to the y column.
                if (this.yColumn!=null) {
                        this.yColumn.removeListener((ColumnListener)this);
                        this.yColumn.removeListener((Item)this);
                }
                this.yColumn=col;
                if (this.yColumn!=null) {
                        this.yColumn.addListener((ColumnListener)this);
                        this.yColumn.addListener((Item)this);
                }
                invalidateCache();
                fireValueChanged();
        }

        public Column getXColumn() {
                return this.xColumn;
        }

        public Column getYColumn() {
                return this.yColumn;
        }


        /** XError values **/
        
        public int getXErrorMode() {
          return this.xErrorMode;
        }

        /**
         * The mode is not range-checked. An unknown mode makes the x compute methods return NaN,
         * while hasXErrors still returns true.
         */
        public void setXErrorMode(int mode) {
          this.xErrorMode=mode;
          fireValueChanged();
        }

        public double getXErrorValue() {
          return this.xErrorValue;
        }

        /**
         * Only listeners are notified; the cache is left alone because computeBounds never reads
         * the error value.
         */
        public void setXErrorValue(double error) {
          this.xErrorValue=error;
          fireValueChanged();
        }


        /** YError values **/
        public int getYErrorMode()
        {
          return this.yErrorMode;
        }

        public void setYErrorMode(int mode)
        {
          this.yErrorMode=mode;
          fireValueChanged();
        }

        public double getYErrorValue()
        {
          return this.yErrorValue;
        }

        public void setYErrorValue(double error)
        {
          this.yErrorValue=error;
          fireValueChanged();
        }

        // XError
        public Column getXErrorPlus() {
                return this.xErrorPlus;
        }

        /**
         * Same rebinding sequence as setXColumn, but the cache stays valid because computeBounds
         * reads only the x and y columns.
         */
        public void setXErrorPlus(Column c) {
                if (this.xErrorPlus!=null) {
                        this.xErrorPlus.removeListener((ColumnListener)this);
                        this.xErrorPlus.removeListener((Item)this);
                }
                this.xErrorPlus=c;
                if (this.xErrorPlus!=null) {
                        this.xErrorPlus.addListener((ColumnListener)this);
                        this.xErrorPlus.addListener((Item)this);
                }
                fireValueChanged();
        }

        // YError
        public Column getYErrorPlus() {
                return this.yErrorPlus;
        }

        /**
         * Same rebinding as setXErrorPlus, for the y plus column.
         */
        public void setYErrorPlus(Column c) {
                if (this.yErrorPlus!=null) {
                        this.yErrorPlus.removeListener((ColumnListener)this);
                        this.yErrorPlus.removeListener((Item)this);
                }
                this.yErrorPlus=c;
                if (this.yErrorPlus!=null) {
                        this.yErrorPlus.addListener((ColumnListener)this);
                        this.yErrorPlus.addListener((Item)this);
                }
                fireValueChanged();
        }

        // XError
        public Column getXErrorMinus() {
                return this.xErrorMinus;
        }

        /**
         * Same rebinding as setXErrorPlus, for the x minus column.
         */
        public void setXErrorMinus(Column c) {
                if (this.xErrorMinus!=null) {
                        this.xErrorMinus.removeListener((ColumnListener)this);
                        this.xErrorMinus.removeListener((Item)this);
                }
                this.xErrorMinus=c;
                if (this.xErrorMinus!=null) {
                        this.xErrorMinus.addListener((ColumnListener)this);
                        this.xErrorMinus.addListener((Item)this);
                }
                fireValueChanged();
        }

        // YError
        public Column getYErrorMinus() {
                return this.yErrorMinus;
        }

        /**
         * Same rebinding as setXErrorPlus, for the y minus column.
         */
        public void setYErrorMinus(Column c) {
                if (this.yErrorMinus!=null) {
                        this.yErrorMinus.removeListener((ColumnListener)this);
                        this.yErrorMinus.removeListener((Item)this);
                }
                this.yErrorMinus=c;
                if (this.yErrorMinus!=null) {
                        this.yErrorMinus.addListener((ColumnListener)this);
                        this.yErrorMinus.addListener((Item)this);
                }
                fireValueChanged();
        }

        public double getXValue(int idx) {
                // Reads the x column directly with no null check; callers should keep idx below
                // getPointCount.
                return this.xColumn.getValue(idx);
        }

        public double getYValue(int idx) {
                // Like getXValue, reads the y column with no null check.
                return this.yColumn.getValue(idx);
        }

        /**
         * Plus and minus differ only in IMPORT mode, where each reads its own column; every other
         * mode gives symmetric errors. Example: RELATIVE with value 200 and xErrorValue 5 yields
         * 10. STDDEV gives the same number for every idx. IMPORT without a column, or an unknown
         * mode, yields NaN.
         */
        public double computeXErrorPlus(int idx) {
                switch (this.xErrorMode) {
                case ERROR_MODE_IMPORT:
                        return xErrorPlus!=null?xErrorPlus.getValue(idx):Double.NaN;
                case ERROR_MODE_RELATIVE:
                        return StrictMath.abs(xColumn.getValue(idx)*xErrorValue/100);
                case ERROR_MODE_CONSTANT:
                        return xErrorValue;
                case ERROR_MODE_STDDEV:
                        return this.getXComputedError();
                default:
                        return Double.NaN;
                }
        }

        /**
         * Mirror of computeXErrorPlus; only the IMPORT branch differs, reading the x minus column.
         */
        public double computeXErrorMinus(int idx) {
                switch (this.xErrorMode) {
                case ERROR_MODE_IMPORT:
                        return xErrorMinus!=null?xErrorMinus.getValue(idx):Double.NaN;
                case ERROR_MODE_RELATIVE:
                        return StrictMath.abs(xColumn.getValue(idx)*xErrorValue/100);
                case ERROR_MODE_CONSTANT:
                        return xErrorValue;
                case ERROR_MODE_STDDEV:
                        return this.getXComputedError();
                default:
                        return Double.NaN;
                }
        }

        /**
         * Same rules as computeXErrorPlus, using the y column, y mode and y value.
         */
        public double computeYErrorPlus(int idx) {
                switch (this.yErrorMode) {
                case ERROR_MODE_IMPORT:
                        return yErrorPlus!=null?yErrorPlus.getValue(idx):Double.NaN;
                case ERROR_MODE_RELATIVE:
                        return StrictMath.abs(yColumn.getValue(idx)*yErrorValue/100);
                case ERROR_MODE_CONSTANT:
                        return yErrorValue;
                case ERROR_MODE_STDDEV:
                        return this.getYComputedError();
                default:
                        return Double.NaN;
                }
        }

        /**
         * Mirror of computeYErrorPlus; its IMPORT branch reads the y minus column.
         */
        public double computeYErrorMinus(int idx) {
                switch (this.yErrorMode) {
                case ERROR_MODE_IMPORT:
                        return yErrorMinus!=null?yErrorMinus.getValue(idx):Double.NaN;
                case ERROR_MODE_RELATIVE:
                        return StrictMath.abs(yColumn.getValue(idx)*yErrorValue/100);
                case ERROR_MODE_CONSTANT:
                        return yErrorValue;
                case ERROR_MODE_STDDEV:
                        return this.getYComputedError();
                default:
                        return Double.NaN;
                }
        }        

        public int getPointCount() {
                // Returns 0 when either column is unbound; otherwise the shorter column limits the
                // count. Columns of 10 and 7 rows give 7 points, and the extra rows are ignored.
                return (this.xColumn == null || this.yColumn == null) ? 0
                    : StrictMath.min(this.xColumn.getRowCount(), this.yColumn.getRowCount());
        }

        @Override
        public DoubleRect getBounds() {
                // Returns the cached rectangle object itself; each recomputation replaces it with
                // a new object rather than changing the old one.
                ensureBounds();
                return this.cachedBounds;
        }

        private double getXComputedError() {
                ensureBounds();
                return this.xComputedError;
        }

        private double getYComputedError() {
                ensureBounds();
                return this.yComputedError;
        }

        private void invalidateCache() {
                this.cacheValid=false;
        }

        /**
         * The flag is set only after computeBounds returns. Both x and y columns must be bound,
         * since computeBounds dereferences them.
         */
        private void ensureBounds() {
                if (!this.cacheValid) {
                        computeBounds();
                        this.cacheValid=true;
                }
        }

        private void computeBounds() {
                // Uses each column's statistic model rather than scanning values. The x and y
                // minimums come first, then the maximums.
                ColumnStatistic xstat=this.xColumn.getModel();
                ColumnStatistic ystat=this.yColumn.getModel();

                this.cachedBounds=new DoubleRect(xstat.getValue(ColumnStatistic.MIN),
                                                 ystat.getValue(ColumnStatistic.MIN),
                                                 xstat.getValue(ColumnStatistic.MAX),
                                                 ystat.getValue(ColumnStatistic.MAX));
                this.xComputedError=xstat.getValue(ColumnStatistic.STD_DEV);
                this.yComputedError=ystat.getValue(ColumnStatistic.STD_DEV);
        }

        public boolean hasXErrors() {
                // Returns true when the mode is anything but IMPORT, even with no columns, or when
                // either error column is set. IMPORT with only xErrorMinus set gives true, yet
                // computeXErrorPlus still returns NaN.
                return this.xErrorMode!=ERROR_MODE_IMPORT || this.xErrorPlus!=null || this.xErrorMinus!=null;
        }

        public boolean hasYErrors() {
                return this.yErrorMode!=ERROR_MODE_IMPORT || this.yErrorPlus!=null || this.yErrorMinus!=null;
        }

        //ColumnListener
        @Override
        public void onDataChanged(Column src) {
                // Every bound column, error columns included, reports here; any change drops the
                // cache and sends a data notice.
                invalidateCache();
                fireStructureChanged();
        }

        @Override
        public void onCellChanged(int row, Column src) {
                // A single cell change is handled like a whole-data change.
                invalidateCache();
                fireStructureChanged();
        }

        @Override
        public void onStructureChanged(Column src) {
                // Structural changes also drop the cache and send a data notice.
                invalidateCache();
                fireStructureChanged();
        }

        /**
         * No action: formula changes neither invalidate the cache nor notify listeners.
         */
        @Override
        public void onFormulaChanged(Column src) {
        }

        /**
         * Not gated by bulkUpdating, unlike fireValueChanged. Listeners must not add or remove
         * listeners during the callback, because ArrayList's iterator fails fast.
         */
        protected void fireStructureChanged() {
                for (Iterator it=listeners.iterator(); it.hasNext(); ) {
                        DataSeriesListener l=(DataSeriesListener)it.next();
                        l.onSeriesDataChanged(this);
                }
        }

        protected void fireValueChanged() {
                // Swallows notices during setAll so a bulk change reaches listeners only once.
                if (bulkUpdating) return;
                for (Iterator it=listeners.iterator(); it.hasNext(); ) {
                        DataSeriesListener l=(DataSeriesListener)it.next();
                        l.onSeriesParamsChanged(this);
                }
        }

        public void addListener(DataSeriesListener l) {
                listeners.add(l);
        }

        public void removeListener(DataSeriesListener l) {
                // Removes only the first occurrence when a listener was added more than once.
                listeners.remove(l);
        }

        public ColumnPair copy() {
                // The copy binds to the same column objects and registers itself on them. It
                // starts with no DataSeriesListeners and an invalid cache.
                return new ColumnPair(this.getLabel(), this.xColumn, this.yColumn, this.xErrorPlus, this.yErrorPlus, this.xErrorMinus, this.yErrorMinus, this.xErrorMode, this.yErrorMode, this.xErrorValue, this.yErrorValue);
        }


}
