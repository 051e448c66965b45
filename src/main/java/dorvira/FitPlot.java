/*
 * FitPlot pairs a weighted data set with a fit-sum curve whose components are the other curves on
 * its axes. It keeps residuals, meaning y minus every curve flagged to subtract, and per-cursor
 * statistics on the sum series, and it runs fits on background threads. Data, the data curve and
 * the sum series are created in init, which both full constructors call. A plot built with the
 * no-argument constructor needs init before rebuild or the data accessors. FitPlotListener routes
 * axes child changes to addCurves, removeCurves and refreshAll. Each of these rebuilds the sum's
 * component list. A refresh listener on the sum canvas calls recomputeFit unless updatingData is
 * set.
 */
package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public final class FitPlot extends AxesGroup implements PlotItemListener {

    /**
     * Sized to the shorter of the x and y columns; reallocated by updateResiduals when that size
     * changes.
     */
    double[] residuals = null;
    WeightedFitData data;
    private CurveItem dataCurve;

    RawCurve fitSumSeries;
    private Curve sumCurve;
    /**
     * Data x range as of the last refreshFitData; cursors are tested against this old range before
     * it is replaced.
     */
    private Range dataRange;

    private boolean normalized = false;

    /**
     * When normalized, cursor scales are set so the largest magnitude equals this value.
     */
    private double normalizeScale = 1.0;
    private boolean autoUpdate = false;
    private boolean updating = false;
    /**
     * Throttle state for notifyProgress, in milliseconds.
     */
    long lastRepaintTime = 0, repaintDuration = 0;
    /**
     * True while recomputeFit refreshes the sum series, so the refresh listener does not call
     * recomputeFit again.
     */
    boolean updatingData = false;
    FitReport fitResult = null;
    PlotWindow application;
    /**
     * Holds no null and no duplicate entries, because addListener filters both.
     */
    private final List fitListeners = new ArrayList();

    public FitPlot(
            PlotWindow application,
            Column xValuesRange,
            Column yValuesRange) {
        // No error columns, error modes 0 and error values 1.0.
        this(application, xValuesRange, yValuesRange, null, null, null, null, 0, 0, 1.0, 1.0);
    }

    /** base constructor initializes basic data structures */
    public FitPlot(
            PlotWindow application,
            Column columnX,
            Column columnY,
            Column columnXErrorPlus,
            Column columnXErrorMinus,
            Column columnYErrorPlus,
            Column columnYErrorMinus,
            int xErrorMode,
            int yErrorMode,
            double xErrorValue,
            double yErrorValue) {
        // this() names the group "Fit Plot" before init builds the content.
        this();
        init(application, columnX, columnY, columnXErrorPlus, columnXErrorMinus, columnYErrorPlus, columnYErrorMinus, xErrorMode, yErrorMode, xErrorValue, yErrorValue);
    }

    public FitPlot() {
        super("Fit Plot");
    }

    public void init(
            PlotWindow application,
            Column columnX,
            Column columnY,
            Column columnXErrorPlus,
            Column columnXErrorMinus,
            Column columnYErrorPlus,
            Column columnYErrorMinus,
            int xErrorMode,
            int yErrorMode,
            double xErrorValue,
            double yErrorValue) {

        // Order matters here. The axes are added before applyDefaultStyle, which reaches the style
        // through getPlotLayout. Data comes before the data curve, and the data curve before
        // rebuildAxes labels it.
        this.application = application;

        Axes2 axes = new FitPlotContent(this);
        addChild(axes);
        addKeyedChild("Axes", axes);

        // setup initial style before any data is assigned
        applyDefaultStyle();

        // For example, 100 x rows and 98 y rows give 98 residuals.
        residuals = new double[Math.min(columnX.getRowCount(), columnY.getRowCount())];


        // initialize data curve
        data = new WeightedFitData(this, "<Data>",
                columnX,
                columnY,
                columnXErrorPlus,
                columnXErrorMinus,
                columnYErrorPlus,
                columnYErrorMinus,
                xErrorMode,
                yErrorMode,
                xErrorValue,
                yErrorValue);

        dataCurve = new CurveItem(data);

        // Needs data to be set, because getDataName reads the y column from getDataSpec.
        rebuildAxes();
        setName(dataCurve.getLabel3().toString());

        dataCurve.getStyle().setColor(Palette.COLORS[0]);

        // initialize sum curve
        fitSumSeries = new RawCurve();
        // The sum series starts from the data bounds, the same bounds that getXMin and getXMax
        // read.
        fitSumSeries.initialize(data.getBounds());
        fitSumSeries.setGraph(this);
        fitSumSeries.setName("Fit Sum");

        sumCurve = new Curve(fitSumSeries);
        sumCurve.setLabel(getSumName());
        sumCurve.getStyle().setColor(Palette.COLORS[1]);
        // Style 2 and width 1.0 set the sum curve apart from the data curve, which keeps its
        // defaults apart from its colour.
        sumCurve.getStyle().putInt("style", 2);
        sumCurve.getStyle().putDouble("width", 1.0);
        sumCurve.setVisible(true);

        String labelX = GraphWorkspace.columnTitle(columnX);
        String labelY = GraphWorkspace.columnTitle(columnY);

        // Titles go to the plot axes style: y on left and right, x on bottom and top.
        getLayout().setString("l_title_text", labelY);
        getLayout().setString("r_title_text", labelY);
        getLayout().setString("b_title_text", labelX);
        getLayout().setString("t_title_text", labelX);

        // setup the plot
        axes.addChild(dataCurve);
        axes.addChild(sumCurve);

        addKeyedChild("DataCurve", dataCurve);
        addKeyedChild("SumCurve", sumCurve);
                                            
  		// Registered only after the data and sum curves are in the axes.
  		addListener( new FitPlotListener(this) );

        // Captured here so the first refreshFitData can compare cursors against the initial range.
        dataRange = data.getBounds().getRangeX();
        // initSum replaces the sum intervals with one cursor over the whole data x range. The
        // residuals and statistics are then computed for that cursor.
        initSum();
        updateResiduals();
        recomputeFit();
        refreshLayout();
        // The refresh listener is attached last, after the first recomputeFit.
        fitSumSeries.getMapping().addListener(new FitPlotRefreshListener(this) );
    }

	public void setData(Column xValues, Column yValues, Column xErrorPlus, Column xErrorMinus,
		Column yErrorPlus, Column yErrorMinus) {
		// Only the column references change here; rebuild is what recomputes residuals, cursor
		// ranges and statistics.
		data.setColumns(xValues, yValues, xErrorPlus, xErrorMinus, yErrorPlus, yErrorMinus);
	}

	public String getSumName() {
		return "Fit Sum";
	}

    /** @return the full name of the data curve */
    public String getDataName() {
        return CurveItem.formatLabel(getDataSpec().getYColumn(),
                LabelMode.TABLE_NAME_AND_COLUMN_NAME);
    }

    public void rebuildAxes() {
        // The data curve's label becomes the y column's table and column name.
        dataCurve.setLabelValue(new NameValuePair(getDataName()));
    }

    public void refreshLayout() {
        getPlotLayout().refreshLimits();
    }

    // sets default values of style settings
    private void applyDefaultStyle() {

        // page settings
        getPage().putDouble("width", 24.0 / PageSettings.UNIT_TO_CM[0]);
        // The page is 24 by 18 cm, converted into the first unit of PageSettings by dividing by
        // its centimetre factor.
        getPage().putDouble("height", 18.0 / PageSettings.UNIT_TO_CM[0]);

        AxesStyle section = getPlotLayout().getStyle();

        // axes position and size
        section.putDouble("posx", 0.12);
        section.putDouble("posy", 0.02);
        section.putDouble("width", 0.85);
        section.putDouble("height", 0.89);

        // legend
        section.putBoolean("legend", true);
        section.putBoolean("legend_fill", true);
        section.putBoolean("legend_line", true);

        // major ticks and grid
        section.putInt("h_major_num_val", 10);
        section.putInt("v_major_num_val", 10);
        section.putBoolean("h_major_grid", true);
        section.putBoolean("v_major_grid", true);

        // One colour serves both the major and the minor grids.
        Color color = new Color(149, 201, 150);
        section.putColor("h_major_grid_color", color);
        section.putColor("v_major_grid_color", color);

        // minor grid
        section.putColor("h_minor_grid_color", color);
        section.putColor("v_minor_grid_color", color);

        // Fonts
        String fontFamily = AppSettings.getSettings().getString("default_font");
        section.putString("legend_font", fontFamily + " 14");
        section.putString("title_font", fontFamily + " 18");

        final String labelFont = fontFamily + " 14";
        section.putString("b_labels_font", labelFont);
        section.putString("t_labels_font", labelFont);
        section.putString("l_labels_font", labelFont);
        section.putString("r_labels_font", labelFont);

        final String titleFont = fontFamily + " 16";
        section.putString("b_title_font", titleFont);
        section.putString("t_title_font", titleFont);
        section.putString("l_title_font", titleFont);
        section.putString("r_title_font", titleFont);
    }

    /** 
     * Resets cursors which cover the previous data range to the bounds of the current data range.
     */
    private void refreshFitData() {
        // Only a canvas whose single cursor covered the old data range, or has a NaN bound, is
        // stretched to the new range; others keep their cursors. dataRange is updated last,
        // because the tests need the old value.
        updateIfInRange(getSumSeries());
        for (Curve curve : (List<Curve>) getCurves()) {
            updateIfInRange(curve.getFunction().getMapping());
        }
        dataRange = data.getBounds().getRangeX();
    }

    private void updateIfInRange(Canvas v) {
        if (isInRange(v, dataRange)) {
            resetValues(v);
        }
    }

    public boolean isSumInRange() {
        return isInRange(getSumSeries());
    }

    public boolean isInRange(Canvas v) {
        return isInRange(v, data.getBounds().getRangeX());
    }

    public boolean isInRange(Canvas v, Range dv) {
        // True only with exactly one interval that covers dv or has a NaN bound. Take data range
        // [1,9]: a cursor [0,10] gives true, [2,10] gives false, [NaN,5] gives true, and any two
        // cursors give false.
        return v.getIntervals().size() == 1
                && (((CursorType) v.getIntervals().get(0)).getLowerBound() <= dv.getMin()
                && ((CursorType) v.getIntervals().get(0)).getUpperBound() >= dv.getMax() || Double.isNaN(((CursorType) v.getIntervals().get(0)).getLowerBound()) || Double.isNaN(((CursorType) v.getIntervals().get(0)).getUpperBound()));
    }

    private void initSum() {
        resetValues(getSumSeries());
    }

    private void resetValues(Canvas v) {
		// Replaces all intervals with a single cursor from the data x minimum to the maximum.
		v.setIntervals(Collections.singletonList(new CursorType(getXMin(), getXMax())));
    }

    @Override
    public void onItemChanged(CurveSeries item, int descision) {
		// Code 2 always invalidates the data cache. For code 50 the item is cast to Curve and the
		// cache is invalidated only when that curve subtracts.
		if (descision == 2) {
			data.invalidateCache();
		} else if (descision == 50 && ((Curve) item).isSubtract()) {
			data.invalidateCache();
		}
    }

    /* Recomputes the statistics of the fit sum cursors and refreshes the sum series. */
    void recomputeFit() {
        // Each cursor of the sum series gets statistics over the data points it covers, computed
        // through DataPointSource and ColumnStatistic. Its scale starts as the integral.
        for (CursorType cursor : (List<CursorType>) getSumSeries().getIntervals()) {
            DataPointSource curveData = new DataPointSource(this, cursor);
            ColumnStatistic value = new ColumnStatistic(curveData);

            cursor.setMean(value.getValue(ColumnStatistic.MEAN));
            cursor.setVariance(value.getValue(ColumnStatistic.VARIANCE));
            cursor.setSkewness(value.getValue(ColumnStatistic.SKEWNESS));
            cursor.setKurtosis(value.getValue(ColumnStatistic.KURTOSIS));
            cursor.setSum(value.getValue(ColumnStatistic.WEIGHTS_SUM));
            cursor.setCount((int) value.getValue(ColumnStatistic.POINTS));
            cursor.setMedian(value.getValue(ColumnStatistic.MEDIAN));
            cursor.setMinimum(value.getValue(ColumnStatistic.MIN));
            cursor.setMaximum(value.getValue(ColumnStatistic.MAX));

            cursor.setScale(value.getValue(ColumnStatistic.INTEGRAL));
            cursor.setStartIndex((int) value.getValue(ColumnStatistic.FIRST_INDEX));
            cursor.setEndIndex((int) value.getValue(ColumnStatistic.LAST_INDEX));
            cursor.setStepIndex((int) value.getValue(ColumnStatistic.STEP_INDEX));
        }
        // Normalizing overwrites the integral scales. max starts as NaN, so !(max <= v) is true
        // for the first value. For example, values -4 and 2 with normalizeScale 2 give max 4, then
        // 2, and scales -2 and 1.
        if (normalized) {
            double max = Double.NaN;
            for (CursorType cursor : (List<CursorType>) getSumSeries().getIntervals()) {
                if (!(max <= Math.abs(cursor.getValue()))) {
                    max = Math.abs(cursor.getValue());
                }
            }
            max /= normalizeScale;
            for (CursorType cursor : (List<CursorType>) getSumSeries().getIntervals()) {
                cursor.setScale(cursor.getValue() / max);
            }
        }
        // disable autoupdate for fit sum - avoid infinite recursion
        updatingData = true;
        getSumSeries().refresh();
        updatingData = false;
    }

    public boolean isNormalized() {
        return normalized;
    }

    public void setNormalized(boolean normalized) {
        this.normalized = normalized;
        // Both setters recompute immediately, so setting normalized and then the scale runs
        // recomputeFit twice.
        recomputeFit();
    }

    public double getNormalizeScale() {
        return normalizeScale;
    }

    public void setNormalizeScale(double normalizeScale) {
        this.normalizeScale = normalizeScale;
        recomputeFit();
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Does nothing before init has set data. Residuals come first, then cursor ranges, then
     * statistics for the new cursors.
     */
    void rebuild() {
        if (data != null) {
            updateResiduals();
            refreshFitData();
            recomputeFit();
        }
    }

    /**
     * Each residual is y minus every subtracting curve at the same x. For example, y 5 with curves
     * giving 1 and 1.5 at that x yields 2.5. Rows past the shorter column are ignored.
     */
    void updateResiduals() {
        Column xColumn = data.getXColumn();
        Column yColumn = data.getYColumn();

        int size = Math.min(xColumn.getRowCount(), yColumn.getRowCount());
        if (residuals == null || residuals.length != size) {
            residuals = new double[size];
        }

        List curves = getActiveCurves();
        for (int i = 0; i < size; i++) {
            double sum = yColumn.getValue(i);
            for (Curve curve : (List<Curve>)curves) {
                sum -= curve.getFunction().evaluate(xColumn.getValue(i));
            }
            residuals[i] = sum;
        }
    }

    /** finds position of the sum curve in the plotted series */
    public int indexOfSumCurve() {
        // Searches from the end and returns items.size() when the sum curve is absent.
        List items = getPlotLayout().getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (sumCurve.equals(items.get(i))) {
                return i;
            }
        }
        return items.size();
    }

    /**
     * Walks the descendants of every added item. Each Curve found is deselected, bound to this
     * plot as its function's graph and given this plot as item listener. If any of them subtracts,
     * the data cache is invalidated. The sum components are rebuilt before listeners hear of the
     * additions.
     */
    void addCurves(int[] indices, List items) {
        boolean updateNeeded = false;

        List items2 = new ArrayList();
        for (Item item : (List<Item>)items) {
            final Iterator it = item.descendantIterator();
            while (it.hasNext()) {
                item = (Item)it.next();
                if (item instanceof Curve) {
                    Curve curve = (Curve)item;
                    items2.add(curve);
                    curve.setSelected(false);
                    curve.getFunction().setGraph(this);
                    curve.addItemListener(this);
                    if(curve.isSubtract()) {
                        updateNeeded = true;
                    }
                }
            }
        }

		// Additions that contain no Curve leave the sum and the listeners untouched.
		if(!items2.isEmpty()) {
			clearSumCurves();
			if(updateNeeded) {
				data.invalidateCache();
			}
			notifyAdded(items2);
		}
    }
    
    /**
     * Undoes addCurves for every Curve among the removed descendants. It drops this plot as
     * listener, clears the function's graph, invalidates the cache if any curve subtracts, then
     * rebuilds the sum and notifies.
     */
    void removeCurves(int[] indices, List items) {
        boolean updateNeeded = false;

        List items2 = new ArrayList();
        for (Item item : (List<Item>)items) {
            final Iterator it = item.descendantIterator();
            while (it.hasNext()) {
                item = (Item)it.next();
                if (item instanceof Curve) {
                    Curve p = (Curve)item;
                    items2.add(p);
                    p.removeItemListener(this);
                    p.getFunction().setGraph((FitPlot)null);
                    if(p.isSubtract()) {
                        updateNeeded = true;
                    }
                }
            }
        }

		if(!items2.isEmpty()) {
			clearSumCurves();
			if(updateNeeded) {
				data.invalidateCache();
			}
			notifyRemoved(items2);
		}
    }
  
    /**
     * Rebuilds the sum components and reports a session change, for any child change.
     */
    void refreshAll() {
        clearSumCurves();
        notifyRefreshed();
    }

    // rebuilds the list of curves summed by the fit sum
    private void clearSumCurves() {
        // With no plot axes the sum gets an empty component list. A DataCurve on the axes makes
        // this throw. Curves whose function is the sum series itself are left out, so the sum
        // never contains itself.
        List items = getPlotLayout() == null ? Collections.EMPTY_LIST : getPlotLayout().getItems();
        List curves = new ArrayList(items.size());
        for (CurveSeries item : (List<CurveSeries>)items) {
            if (item instanceof Curve) {
                if(item instanceof DataCurve) {
                    throw new RuntimeException("LinkedCurveComponent added to FitPlot.");
                }
                else {
                    if(!fitSumSeries.equals(((Curve)item).getFunction())) {
                        curves.add((Curve)item);
                    }
                }
            }
        }
        fitSumSeries.setComponents(curves);
    }

    /**
     * The data curve is always first, followed by the sum components in order.
     */
    public Palette getData() {
        List items = new ArrayList();
        items.add(dataCurve);
        for (Curve curve : (List<Curve>) getCurves()) {
            items.add(curve);
        }
        return new Palette(items);
    }

    /** @return list of variables of all curves */
    public ArrayList getDataSeriesList() {
        // Parameters are deduplicated with equals and kept in the order they first appear across
        // curves.
        ArrayList list = new ArrayList(10);
        Iterator it = getCurves().iterator();
        while(it.hasNext()) {
            for (Variable variable : ((Curve)it.next()).getFunction().getParams()) {
                if(!list.contains(variable)) {
                    list.add(variable);
                }
            }
        }
        return list;
    }

    public AxesStyle getLayout() {
        return getPlotLayout().getStyle();
    }

    public Canvas getSumSeries() {
        return fitSumSeries.getMapping();
    }

    public void setSumSeries(Canvas series) {
        fitSumSeries.setMapping(series);
    }

    public CurveItem getDataCurve() {
        return dataCurve;
    }

    /**
     * A single curve is fitted against its own mapping, while fitAllAsync fits all components
     * against the sum mapping.
     */
    public Thread fitAsync(Curve curve, FitListener listener) {
        CurveSum curveSum = new CurveSum(this, curve);
        return startFitThread(curveSum, curve.getFunction().getMapping(), listener);
    }

    public Thread fitAllAsync(FitListener listener) {
        CurveSum sum = new CurveSum(this, getCurves());
        return startFitThread(sum, fitSumSeries.getMapping(), listener);
    }

    private Thread startFitThread(final CurveSum sum, Canvas series, final FitListener listener) {
        final DrawingPanel ws = application.getController().findFrameFor(this);
        final FitPlot plot = this;
        Thread t;
        // Variables are disabled before the thread starts. The thread has minimum priority, a name
        // and an error handler, all set before start. The started thread is returned to the
        // caller.
        sum.setVariablesEnabled(false);
        t = new FitThread(this, ws, series, sum, listener, plot);
        t.setPriority(Thread.MIN_PRIORITY);
        t.setName("Fit Thread");
        t.setUncaughtExceptionHandler(new FitErrorHandler(this, sum, listener));
        t.start();
        return t;
    }

    void notifyProgress(CurveSum sum) {
        final long stamp = System.currentTimeMillis();
        // Repaints only when more than 500 ms plus four times the last repaint duration have
        // passed; after a 50 ms repaint, the next waits over 700 ms. invokeAndWait blocks until
        // the refresher has run on the event thread. It throws an Error if called on that thread,
        // and this catch does not cover it.
        if(stamp - lastRepaintTime > 500+ repaintDuration*4) {
            try {
                SwingUtilities.invokeAndWait(new FitViewRefresher(this, sum));
            }
            catch (Exception ex) {
                ;
            }
            lastRepaintTime = stamp;
            repaintDuration = System.currentTimeMillis() - stamp;
        }
    }

    public double getXMin() {
        return data.getBounds().getMinX();
    }

    public double getXMax() {
        return data.getBounds().getMaxX();
    }

    /**
     * Every axes gets the data x range, whatever plot is passed.
     */
    @Override
    public Range getDefaultRange(Axes2 plot) {
        return new Range(getXMin(), getXMax());
    }

    public FitReport getFitResult() {
        return fitResult;
    }

    public RawCurve getFitSumSeries() {
        return fitSumSeries;
    }

    public Curve getSumCurve() {
        return sumCurve;
    }

    public List getCurves() {
        // The sum's components, as last set by clearSumCurves.
        return fitSumSeries.getComponents();
    }

    public int getCurveCount() {
        return getCurves().size();
    }

    public Curve getCurve(int i) {
        return (Curve)getCurves().get(i);
    }

    /**
     * Only subtracting curves, which are the ones updateResiduals subtracts from y.
     */
    public List getActiveCurves() {
        List list = new ArrayList();
        for (Curve curve : (List<Curve>) getCurves()) {
            if(curve.isSubtract()) {
                list.add(curve);
            }
        }
        return list;
    }

    public Curve findCurve(ParametricCurve curve) {
        for (Curve c : (List<Curve>) getCurves()) {
            // Matches on the curve's function with equals; null when none matches.
            if (c.getFunction().equals(curve))
                return c;
        }
        return null;
    }

    public int indexOfCurve(Curve curve) {
        return getCurves().indexOf(curve);
    }

    public void addListener(FitResultListener o) {
        if(o == null || fitListeners.contains(o)) {
            return;
        }
        fitListeners.add(o);
    }

    public void removeListener(FitResultListener o) {
        fitListeners.remove(o);
    }

    private void notifyAdded(List list) {
        for (FitResultListener listener : (List<FitResultListener>)fitListeners) {
            listener.onDataAdded(this, list);
        }
    }

    private void notifyRemoved(List list) {
        for (FitResultListener listener : (List<FitResultListener>)fitListeners) {
            listener.onDataRemoved(this, list);
        }
    }

    private void notifyRefreshed() {
        for (FitResultListener listener : (List<FitResultListener>)fitListeners) {
            listener.onSessionChanged(this);
        }
    }

    public Column getXRange() {
        return data.getXColumn();
    }

    public Column getYRange() {
        return data.getYColumn();
    }

    public WeightedFitData getDataSpec() {
        return data;
    }

    @Override
    public String getTypeName() {
        return "Plot";
    }

    public Axes2 getPlotLayout() {
        // The selected axes; every style and limit access in this plot goes through it.
        return getSelectedAxis();
    }

    public void setDataVisible(boolean visible) {
        data.setWeighted(visible);
    }

    @Override
    public ItemLocation getItemEditor(Item item) {
        // Axes themselves get no editor location. Other graphic objects are edited at this plot.
        // The sum curve, whose function is a RawCurve, gets none. Any other Curve is inserted at
        // the sum curve's index.
        if (item instanceof GraphicObject) {
            if (item instanceof Axes2) {
                return null;
            }
            return new ItemLocation(this);
        }
        if (item instanceof CurveSeries) {
            if (item instanceof Curve) {
                final Curve p = (Curve)item;
                if (p.getFunction() instanceof RawCurve) {
                    return null;
                }
                return new ItemLocation(getSelectedAxis(), indexOfSumCurve());
            }
            return null;
        }
        return super.getItemEditor(item);
    }

    /** Creates a copy of this plot. */
    @Override
    public Settings duplicate() {
        // The copy is initialised on the same Column objects and receives this plot's sum canvas
        // through setSumSeries. Layout, labels, visibility and flags are copied after that, and
        // the curve styles are merged last.
        FitPlot copy = new FitPlot();
        copy.init(application,
                getDataSpec().getXColumn(), getDataSpec().getYColumn(),       // columns are shared
                getDataSpec().getXErrorPlus(), getDataSpec().getXErrorMinus(), // columns are shared
                getDataSpec().getYErrorPlus(), getDataSpec().getYErrorMinus(),
                getDataSpec().getXErrorMode(), getDataSpec().getYErrorMode(),
                getDataSpec().getXErrorValue(), getDataSpec().getYErrorValue());

        copy.setName(getLabel());
        super.copyInto(copy);
        copy.setSumSeries(getSumSeries());

        // copy layout
        getPlotLayout().copyInto(copy.getPlotLayout());

        copy.getDataCurve().setLabelValue(getDataCurve().getLabel3());
        copy.getSumCurve().setLabelValue(getSumCurve().getLabel3());
        copy.getDataCurve().setVisible(getDataCurve().isVisible());
        copy.getSumCurve().setVisible(getSumCurve().isVisible());
        copy.setNormalized(isNormalized());
        copy.setNormalizeScale(getNormalizeScale());
        copy.setAutoUpdate(isAutoUpdate());
        copy.setUpdating(isUpdating());
        copy.getDataCurve().getStyle().mergeFrom(getDataCurve().getStyle());
        copy.getSumCurve().getStyle().mergeFrom(getSumCurve().getStyle());

        return copy;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }
}
