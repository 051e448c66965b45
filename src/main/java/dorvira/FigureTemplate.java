/*
 * Captures a figure's page settings, axes styles and curve styles as a template, and applies them
 * back to figures. One constructor snapshots a live figure. The other starts an empty design with
 * one default axes and no curves, which FigureTemplateLoader clears and refills from XML.
 * fitToFigure fills a figure with generated sample curves in the template's styles. applyToFigure
 * instead queues property edits on an existing figure, chosen by TemplateStyleOptions, and runs
 * them together at the end. Axes templates are matched to figure axes by index.
 */
package dorvira;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FigureTemplate {
    private PageSettings canvas;
    // Array of AxesTemplate instances
    private ArrayList axesTemplates;
    // File to save template
    private File file = null;
    
    /**
     * Starts an empty design: a fresh page and a single axes template with default style and no
     * curves. The file may be null, as TemplateManager passes for its empty figure.
     */
    public FigureTemplate(File file) {
        this.file = file;
        canvas = new PageSettings();
        // Empty Figure design
        axesTemplates = new ArrayList(1);
        AxesStyle aprops = new AxesStyle();
        axesTemplates.add(new AxesTemplate(aprops, new ArrayList(0)));
    }
    
    /**
     * Snapshots a figure. The page and each axes style are duplicated, and each series style is
     * duplicated with xshift and yshift zeroed and both labels stored under template_legend keys,
     * so the labels travel inside the style map. Only ColorMapCurve series carry a palette; all
     * others get null, which fitToFigure later reads as a line curve.
     */
    public FigureTemplate(Figure figure) {
        canvas = figure.getPage().duplicate();
        // Axes templates
        axesTemplates = new ArrayList(figure.getAxesCount());
        for (Axes2 ax : (List<Axes2>) figure.getAxes()) {
            AxesTemplate axtom = new AxesTemplate();
            AxesStyle axStyle = ax.getStyle().duplicate();
            axtom.setAxes(axStyle);
            for (CurveSeries series : (List<CurveSeries>) ax.getSeries()) {
                PlotStyle curveStyle = series.getStyle().duplicate();
                // Reset shifts
                curveStyle.putDouble("xshift", 0.0);
                curveStyle.putDouble("yshift", 0.0);
                // Legend settings
                curveStyle.putString("template_legend", series.getLabelPrimary());
                curveStyle.putString("template_legend_format", series.getLabelSecondary());
                ColorMap palette = null;
                if (series instanceof ColorMapCurve) {
                    ColorMapCurve cmc = (ColorMapCurve) series;
                    palette = cmc.getPalette();
                }
                CurveTemplate cotom = new CurveTemplate(curveStyle, palette);
                axtom.addCurve(cotom);
            }
            axesTemplates.add(axtom);
        }
    }
    
    public void fitToFigure(Figure figure) {
        canvas.copyTo(figure.getPage());
        // New axes if needed
        while (axesTemplates.size() > figure.getAxesCount()) {
            figure.rebuildAxes();
        }
        // Set up all axes for Figure
        for (int i = 0; i < axesTemplates.size() && i < figure.getAxesCount(); i++) {
            AxesTemplate atom = (AxesTemplate) axesTemplates.get(i);
            Axes2 axes = (Axes2) figure.getAxes().get(i);
            AxesStyle axstyle = axes.getStyle();
            // Apply axes style
            atom.getAxes().copyTo(axstyle);
            // The same x column is shared by every line curve in this axes; only the y values
            // differ per curve.
            Column xData = makeXValues(i);
            if (atom.curves.size() > 0) {
                for (int j = 0; j < atom.getCurveCount(); j++) {
                    PlotStyle puprops = atom.getCurve(j).getStyle();
                    ColorMap palette = atom.getCurve(j).getPalette();
                    CurveSeries plItem;
                    if (palette != null) {
                        Range dr;
                        // The full range maps the sample surface onto 0..1. Otherwise the stored
                        // color_data_range_min and max are used, so min 2 and max 4 scale it into
                        // 2..4.
                        if (puprops.getBooleanOr("color_data_range_full", true)) {
                            dr = new Range(0.0, 1.0);
                        } else {
                            dr = new Range(puprops.getDouble("color_data_range_min"), puprops.getDouble("color_data_range_max"));
                        }
                        // Color map
                        Table tdata = makeSurfaceData(dr);
                        MatrixRangeSeries sdata = new MatrixRangeSeries(tdata);
                        plItem = new ColorMapCurve(sdata);
                        // The matrix is stretched over the axes' x and y limits, read after the
                        // template style has been copied into axstyle.
                        sdata.setXRange(new Range(axstyle.getDouble("x_min"), axstyle.getDouble("x_max")));
                        sdata.setYRange(new Range(axstyle.getDouble("y_min"), axstyle.getDouble("y_max")));
                        ((ColorMapCurve) plItem).setPalette(palette);
                    } else {
                        // Line curve
                        plItem = new CurveItem(new ColumnPair("Curve " + (j + 1), xData, makeYValues(i, j)));
                    }
                    // Labels fall back to "Curve n", with n counted from one, and to an empty
                    // secondary label.
                    plItem.setLabelPrimary(puprops.getStringOr("template_legend", "Curve " + (j + 1)));
                    plItem.setLabelSecondary(puprops.getStringOr("template_legend_format", ""));
                    // Add to Axes
                    axes.addChild(plItem);
                    // Set properties
                    puprops.copyTo(plItem.getStyle());
                    // Remove temporary legend properties
                    plItem.getStyle().removeString("template_legend");
                    // Both template_legend keys came in with copyTo but are already applied as
                    // labels above, so they are dropped from the curve's own style; then every
                    // remaining key is reported as changed in one call.
                    plItem.getStyle().removeString("template_legend_format");
                    plItem.getStyle().fireChanged(plItem.getStyle().keySet());
                }
            } else {
                // Hidden Curve item for axes
                CurveItem plItem = new CurveItem(new ColumnPair("", xData, makeYValues(i, 0)));
                // An axes with no curve templates still gets one unlabeled sine curve, using curve
                // index 0, with line and markers switched off below so none of it is drawn.
                plItem.setLabelPrimary("");
                plItem.setLabelSecondary("");
                axes.addChild(plItem);
                // Set properties not to draw line
                plItem.getStyle().putBoolean("line", false);
                plItem.getStyle().putBoolean("mark", false);
            }
        }
    }
    
    /**
     * Returns 30 x values starting 10% into the template axes' x range and stepping by 0.8/30 of
     * it, so the last point falls just short of 90%. For x_min 0 and x_max 10 this gives 1.0,
     * 1.2667, up to 8.7333. The template's limits are used, not the figure's.
     */
    private Column makeXValues(int iaxes) {
        final int POINTS = 30;
        double xMin = ((AxesTemplate) axesTemplates.get(iaxes)).getAxes().getDouble("x_min");
        double xMax = ((AxesTemplate) axesTemplates.get(iaxes)).getAxes().getDouble("x_max");
        Column xData = new Column();
        xData.resize(POINTS);
        for (int i = 0; i < POINTS; i++) {
            xData.setValue(i, xMin + (xMax - xMin) * 0.1 + (xMax - xMin) * 0.8 * i / POINTS);
        }
        return xData;
    }

    /**
     * Returns one sine period over 30 points, centred between y_min and y_max with an amplitude of
     * 40% of the range, so 0..10 yields values between 1 and 9. Each curve index shifts the phase
     * back by π/10, so curves 0 and 20 coincide.
     */
    private Column makeYValues(int iaxes, int index) {
        final int POINTS = 30;
        double yMin = ((AxesTemplate) axesTemplates.get(iaxes)).getAxes().getDouble("y_min");
        double yMax = ((AxesTemplate) axesTemplates.get(iaxes)).getAxes().getDouble("y_max");
        Column yData = new Column();
        yData.resize(POINTS);
        for (int i = 0; i < POINTS; i++) {
            yData.setValue(i, (yMax + yMin) / 2 + Math.sin(2 * Math.PI * i / POINTS - Math.PI * index / 10) * (yMax - yMin) * 0.4);
        }
        return yData;
    }
    
    /**
     * Fills a 20 by 20 table with concentric ripples. Each row and column is mapped onto -2π..2π,
     * the sine of the distance from the centre is moved from -1..1 into 0..1, and the result is
     * scaled into r.
     */
    private Table makeSurfaceData(Range r) {
        int n = 20;
        int m = 20;
        Table data = new Table(n, m);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                double val = (1 + Math.sin(Math.hypot(Math.PI * 4 * ((double) i / (n - 1) - .5),
                                              Math.PI * 4 * ((double) j / (m - 1) - .5))))/2 * (r.getMax() - r.getMin()) 
                              + r.getMin();
                data.setValue(i, j, val);
            }
        }
        return data;
    }
    
    /**
     * Queues every change as an edit in one CompoundEdit and runs it only at the end, and only if
     * something was queued. Because the edits run last, values read while queuing, such as the
     * page size and the axes count, are the figure's values before the template is applied. The
     * style, legend and label passes pair axes and curves by index, stopping at the shorter list.
     */
    public void applyToFigure(Figure figure, TemplateStyleOptions options) {
        CompoundEdit cedit = new CompoundEdit("Apply Figure Template");
        // Page design
        if (options.canvas) {
            cedit.add(new PropertyMapEdit(figure.getPage(), canvas));
            // Scale is the smaller of the width and height ratios, template over current page: an
            // 800 by 600 template on a 400 by 400 page gives min(2, 1.5) = 1.5.
            double scale = Math.min(canvas.getWidth() / figure.getPage().getWidth(), 
                    canvas.getHeight() / figure.getPage().getHeight());
            // Every GraphicObject anywhere below the figure gets its size properties scaled by
            // that factor, in the same compound edit.
            Iterator childIter = figure.descendantIterator();
            while (childIter.hasNext()) {
                Item item = (Item) childIter.next();
                if (item instanceof GraphicObject) {
                    GraphicObject gobj = (GraphicObject) item;
                    GraphicObject.addSizeProperties(cedit, gobj, "", scale, true, true);
                }
            }
        }
        // Add Axes if needed
        ArrayList axesArray = new ArrayList(axesTemplates.size());
        // Starts as the figure's current axes. With axesLayout, new axes for extra templates are
        // appended, so later passes can address them by index before the edits actually add them.
        axesArray.addAll(figure.getAxes());
        if (options.axesLayout) {
            // The figure's axes count stays unchanged until the edits run, so this bound is fixed.
            // If the figure already has as many axes or more, nothing is added.
            for (int i = 0; i < axesTemplates.size() - figure.getAxesCount(); i++) {
                Axes2 axes = new Axes2();
                axesArray.add(axes);
                cedit.add(new AddComponentsEdit(figure, axes));
            }
            // Axes layout
            for (int i = 0; i < axesTemplates.size(); i++) {
                AxesStyle axstyle = ((Axes2) axesArray.get(i)).getStyle();
                AxesStyle temalTom = ((AxesTemplate) axesTemplates.get(i)).axes;
                // Add layout properties if desired
                if (!options.axesScale) {
                    cedit.add(new PropertyEdit(axstyle, "relative", temalTom.getString("relative")));
                    cedit.add(new PropertyEdit(axstyle, "posx", temalTom.getString("posx")));
                    cedit.add(new PropertyEdit(axstyle, "posy", temalTom.getString("posy")));
                    cedit.add(new PropertyEdit(axstyle, "width", temalTom.getString("width")));
                    cedit.add(new PropertyEdit(axstyle, "height", temalTom.getString("height")));
                }
            }
        }
        // Axes style
        if (options.axesScale || options.axesRanges || options.axesTitles) {
            // The style pass copies the whole template axes style, except the keys of each group
            // whose option is off: ranges and breaks, titles, and layout.
            HashSet<String> excludeKeys = new HashSet<String>();
            // Remove keys if needed
            if (!options.axesRanges) {
                excludeKeys.add("x_type");
                excludeKeys.add("x_min");
                excludeKeys.add("x_max");
                excludeKeys.add("x_break");
                excludeKeys.add("x_break_from");
                excludeKeys.add("x_break_to");
                excludeKeys.add("x_break_pos");
                excludeKeys.add("x_break_pos_val");
                excludeKeys.add("y_type");
                excludeKeys.add("y_min");
                excludeKeys.add("y_max");
                excludeKeys.add("y_break");
                excludeKeys.add("y_break_from");
                excludeKeys.add("y_break_to");
                excludeKeys.add("y_break_pos");
                excludeKeys.add("y_break_pos_val");
                excludeKeys.add("h_repers_count");
                excludeKeys.add("v_repers_count");
            }
            if (!options.axesTitles) {
                excludeKeys.add("title_text");
                excludeKeys.add("title_format");
                excludeKeys.add("b_title_text");
                excludeKeys.add("b_title_format");
                excludeKeys.add("t_title_text");
                excludeKeys.add("t_title_format");
                excludeKeys.add("l_title_text");
                excludeKeys.add("l_title_format");
                excludeKeys.add("r_title_text");
                excludeKeys.add("r_title_format");
            }
            if (!options.axesLayout) {
                excludeKeys.add("relative");
                excludeKeys.add("posx");
                excludeKeys.add("posy");
                excludeKeys.add("width");
                excludeKeys.add("height");
            }
            // Without axesLayout, axesArray holds only the existing axes, so templates beyond them
            // are skipped.
            for (int i = 0; i < axesArray.size() && i < axesTemplates.size(); i++) {
                cedit.add(new PropertyMapEdit(((Axes2) axesArray.get(i)).getStyle(), ((AxesTemplate) axesTemplates.get(i)).axes, excludeKeys));
            }
        }
        // Curve styles
        if (options.curveLegend) {
            // Only the two template label keys are copied into each series style, not the full
            // plot style. A PaletteSwap is queued only when the series is a color-map curve and
            // the template has a palette.
            HashSet<String> includeKeys = new HashSet<String>();
            includeKeys.add("template_legend");
            includeKeys.add("template_legend_format");
            for (int i = 0; i < axesArray.size() && i < axesTemplates.size(); i++) {
                for (int j = 0; j < ((Axes2) axesArray.get(i)).getSeries().size()
                                && j < ((AxesTemplate) axesTemplates.get(i)).getCurveCount(); j++) {
                    CurveSeries series = (CurveSeries) ((Axes2) axesArray.get(i)).getSeries().get(j);
                    CurveTemplate cstyle = ((AxesTemplate) axesTemplates.get(i)).getCurve(j);
                    cedit.add(new PropertyMapEdit(series.getStyle(), cstyle.getStyle(), includeKeys));
                    if (series instanceof ColorMapCurve && cstyle.getPalette() != null) {
                        cedit.add(new PaletteSwap((ColorMapCurve) series, cstyle.getPalette()));
                    }
                }
            }
        }
        // Curve Labels
        if (options.curveLabels) {
            // Sets each paired series' labels from the template's stored label keys, using empty
            // text when a key is absent.
            for (int i = 0; i < axesArray.size() && i < axesTemplates.size(); i++) {
                for (int j = 0; j < ((Axes2) axesArray.get(i)).getSeries().size()
                                && j < ((AxesTemplate) axesTemplates.get(i)).getCurveCount(); j++) {
                    String legText = ((AxesTemplate) axesTemplates.get(i)).getCurve(j).getStyle().getStringOr("template_legend", "");
                    String legForm = ((AxesTemplate) axesTemplates.get(i)).getCurve(j).getStyle().getStringOr("template_legend_format", "");
                    cedit.add(new LegendEditCommand((CurveSeries) ((Axes2) axesArray.get(i)).getSeries().get(j), 
                                             legText, legForm));
                }
            }
        }
        // Make action
        if (cedit.size() > 0) {
            cedit.doAction();
        }
    }

    /**
     * Returns the field itself; FigureTemplateLoader clears and refills it through this method and
     * addAxesTemplate.
     */
    public ArrayList getAxesTemplates() {
        return axesTemplates;
    }
    
    public void addAxesTemplate(AxesTemplate atempl) {
        axesTemplates.add(atempl);
    }
    
    public PageSettings getCanvas() {
        return canvas;
    }
    
    /**
     * Null for templates built from a figure, and otherwise whatever was passed to the file
     * constructor.
     */
    public File getFile() {
        return file;
    }
}
