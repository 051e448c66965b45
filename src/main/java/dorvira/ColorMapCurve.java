/*
 * Colour map: a matrix of values (MatrixRangeSeries) drawn as an image in an axes through a
 * palette over a value range, with a colour bar as its legend. The style holds the range, the
 * scale and the interpolation ("off", "smooth" or "discrete_levels").
 */
package dorvira;

public class ColorMapCurve extends LeafPlotItem implements PlotEventListener {

    private ColorMap palette = ColorMapRegistry.getInstance().getDefaultPalette();

    public ColorMapCurve(MatrixRangeSeries series) {
        super(series, new DefaultLegendSettings());
        // the curve holds its own copy of the palette, so that palette edits reach the project
        palette = palette.copy();
        palette.setParent(this);
        palette.addListener((PlotEventListener) this);
    }

    public MatrixRangeSeries getDataSeries() {
        return (MatrixRangeSeries) getParent2();
    }

    public ColorMap getPalette() {
        return palette;
    }

    public void setPalette(ColorMap palette) {
        this.palette.removeListener((PlotEventListener) this);
        this.palette = palette;
        palette.setParent(this);
        palette.addListener((PlotEventListener) this);
        fireItemChanged(333);
    }

    // edits of the palette's stops (334) and of its out-of-range and empty colours (335)
    @Override public void onPointInserted(int index) { fireItemChanged(334); }
    @Override public void onPointRemoved(int index) { fireItemChanged(334); }
    @Override public void onPointChanged(int index) { fireItemChanged(334); }
    @Override public void onPointsReset() { fireItemChanged(334); }
    @Override public void onDefaultsChanged() { fireItemChanged(335); }
    @Override public void onModeChanged() { fireItemChanged(335); }

    /**
     * The palette as drawn: with interpolation off its stops are drawn flat, with discrete levels
     * it is resampled into that many flat bands.
     */
    public ColorMap getColorMap() {
        if ("off".equals(getStyle().getString("color_interpolation")))
            return palette.copyWithInterpolate(false);
        if ("discrete_levels".equals(getStyle().getString("color_interpolation")))
            return palette.resample(Math.max(2, getStyle().getInt("color_interpolation_levels")));
        return palette;
    }

    /**
     * The values mapped onto the palette: the full range of the data, or the range set in the
     * style.
     */
    public Range getDataRange() {
        if (getStyle().getBoolean("color_data_range_full")) {
            Range r = getDataSeries().getModel();
            if (r != null)
                return r;
        }
        return new Range(getStyle().getDouble("color_data_range_min"), getStyle().getDouble("color_data_range_max"));
    }

    @Override
    protected AxisRanges createLegend() {
        return new AxisRanges(getDataSeries().getBounds());
    }

    @Override
    public ColorMapCurve duplicate() {
        ColorMapCurve copy = new ColorMapCurve(getDataSeries());
        copyPropertiesTo(copy);
        copy.setPalette(palette.copy());
        return copy;
    }

    @Override
    public ColorMapCurve copyWithParent(NamedNode2 parent) {
        ColorMapCurve copy = new ColorMapCurve((MatrixRangeSeries) parent);
        copyPropertiesTo(copy);
        copy.setPalette(palette.copy());
        return copy;
    }
}
