/*
 * Draws every decoration around a plot: grid lines, major and minor tick marks on four edges, tick
 * and reference-line labels, axis and main titles, the series legend, colour-map bars, interval
 * bands with their value labels, and the frame. The constructor takes its collaborators from one
 * PlotRenderer and builds four AxisTicks sets, one per edge, in label units (data range times that
 * edge's multiplier). paintTicks first calls layoutAll, which creates the label groups, titles and
 * legend box, and then draws ticks and places labels. Label objects are reused by running index on
 * each pass, and the unused tail is trimmed afterwards.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for painting plot tick marks and labels of all kinds.
 */
public class AxisPainter {
	/**
	 * Translucent red (alpha 0.6) used by paintErrorBars for the mean line; blueColor below, with
	 * the same alpha, draws the two mean plus or minus one standard deviation bounds.
	 */
	private static final Color redColor = new Color((float)0.7, (float)0.2, (float)0.2, (float)0.6);
	private static final Color blueColor = new Color((float)0.2, (float)0.2, (float)0.7, (float)0.6);

	/**
	 * Collaborators are all fetched from the renderer in the constructor and never reassigned;
	 * settings is the style source that nearly every drawing decision reads on each call.
	 */
	final PlotWindow frame;
	final DrawingCanvas canvas;
	final PlotRenderer chart;
	final AxesStyle settings;
	/**
	 * Set to the renderer itself, so scaleX, scaleY and getPlotBounds go through the renderer's
	 * own data-to-screen mapping.
	 */
	private final PlotTransform viewport;
	final Axes2 axes;
	private final PlotItem layers;

	/**
	 * Tick sets per edge, rebuilt by initScales in the constructor and again at every paintGrid.
	 * Their values are in label units, so painters divide by the edge multiplier before mapping to
	 * screen. The bottom and left sets also drive the grid and getXScale/getYScale.
	 */
	private AxisTicks bottomHTicks, topHTicks;
	private AxisTicks leftVTicks, rightVTicks;

	/**
	 * Main and axis titles; each is null while its show flag is off and is created or removed by
	 * updateTextLabel inside layoutAll.
	 */
	private TextLabel titleLabel = null;

	private TextLabel leftTitleLabel = null;
	private TextLabel rightTitleLabel = null;
	private TextLabel topTitleLabel = null;
	private TextLabel bottomTitleLabel = null;

	/**
	 * Connectors built once in initLabels and attached by setConnector to every tick label of the
	 * matching edge on each paintTicks pass.
	 */
	private RenderHost bottomLabelSpec;
	private RenderHost leftLabelSpec;
	private RenderHost rightLabelSpec;
	private RenderHost topLabelSpec;

	/**
	 * Connectors for the five titles, attached in layoutAll whenever the matching title exists.
	 */
	private RenderHost titleSpec;
	private RenderHost leftTitleSpec;
	private RenderHost rightTitleSpec;
	private RenderHost topTitleSpec;
	private RenderHost bottomTitleSpec;

	/**
	 * Connector attached to legendBox each time layoutAll runs with the legend switched on.
	 */
	private RenderHost legendListener;

	/**
	 * Containers for labels, created lazily by layoutAll through ensureLabelGroup and placed at
	 * the origin. Children are overwritten by index on each pass and any child past the last index
	 * used is removed.
	 */
	private LabelGroup leftLabelGroup = null;
	private LabelGroup rightLabelGroup = null;
	private LabelGroup topLabelGroup = null;
	private LabelGroup bottomLabelGroup = null;
	/**
	 * Holds the value labels placed by paintErrorBars; it is removed and set to null when a pass
	 * leaves it with no children.
	 */
	private LabelGroup integralLabelGroup = null;
	/**
	 * Legend container; created in layoutAll when the "legend" setting is on, removed when that
	 * setting is off or when layoutLegend leaves it with no children.
	 */
	private ShapeDrawing legendBox = null;
	/**
	 * ColorBarElement objects kept by updateLegend, where slot k belongs to the k-th ColorMapCurve
	 * that has show_legend set.
	 */
	private List legendItems = new ArrayList();

	/**
	 * Assigns all collaborators before the two init calls, because initScales reads settings and
	 * viewport and initLabels hands this instance to the connectors.
	 */
	public AxisPainter(PlotRenderer _chart) {
		this.chart = _chart;
		viewport = chart;
		frame = chart.getDataset();
		canvas = chart.getController();
		settings = chart.getSettings();
		axes = chart.getDocument();
		layers = chart.getEventSource();

		// Builds the first tick sets from the renderer's current viewport, so getXScale and
		// getYScale work even before any paint.
		initScales(chart.currentViewport());
		initLabels();
	}

	/**
	* Prepare axis ticks in a form suitable for actual painting.
	*/
	private void initScales(DoubleRect coords) {
		// Each edge's tick range is the plot's data range times that edge's label multiplier.
		// Example: x from 0 to 2 with b_labels_mult 1000 gives bottom ticks over 0..2000, and a
		// tick at 500 is later drawn at data x 0.5. Top ticks share the x data range, and left and
		// right ticks share the y range.
		Range om = getPlotBounds().getRangeX();
		Range orb = new Range(om.getMin()  * bottomLabelsScale(), om.getMax()  * bottomLabelsScale());
		bottomHTicks = new AxisTicks(orb, coords.getRangeX(), chart.getXScale(), false,
				buildTickSpec(settings, "h", bottomLabelsScale(), true));

		Range ort = new Range(om.getMin()  * topLabelsScale(), om.getMax()  * topLabelsScale());
		// Top ticks honour the manual major increment and first-tick settings only when the top
		// multiplier equals the bottom one; otherwise buildTickSpec clears those flags and the
		// spacing comes from the counts alone.
		topHTicks = new AxisTicks(ort, coords.getRangeX(), chart.getXScale(), false,
				buildTickSpec(settings, "h", topLabelsScale(), topLabelsScale() == bottomLabelsScale()));

		// The vertical pair follows the same pattern, with the left multiplier playing the role of
		// the bottom one.
		Range o = getPlotBounds().getRangeY();
		Range orig = new Range(o.getMin()  * leftLabelsScale(), o.getMax()  * leftLabelsScale());
		leftVTicks = new AxisTicks(orig, coords.getRangeY(), chart.getYScale(), true,
				buildTickSpec(settings, "v", leftLabelsScale(), true));
		Range orir = new Range(o.getMin()  * rightLabelsScale(), o.getMax()  * rightLabelsScale());
		rightVTicks = new AxisTicks(orir, coords.getRangeY(), chart.getYScale(), true,
				buildTickSpec(settings, "v", rightLabelsScale(), rightLabelsScale() == leftLabelsScale()));
	}

	/**
	 * These are read from settings on every call rather than cached, so a multiplier changed
	 * between paints is picked up at once, in both initScales and the painters.
	 */
	private double bottomLabelsScale() { return settings.getDouble("b_labels_mult"); }
	private double topLabelsScale() { return settings.getDouble("t_labels_mult"); }
	private double leftLabelsScale() { return settings.getDouble("l_labels_mult"); }
	private double rightLabelsScale() { return settings.getDouble("r_labels_mult"); }

	/**
	 * Setting keys are built as base plus suffix, for example "h" gives "h_major_incr_val". The
	 * increment is scaled by mult and forced positive with Math.abs. The first-tick value is
	 * scaled but keeps its sign, so mult -2 turns a first value of 3 into -6. With applyLimit
	 * false both manual flags become false, while the major count and minor count pass through
	 * unchanged.
	 */
	private TickOptions buildTickSpec(AxesStyle axesSettings, String base, double mult, boolean applyLimit) {
		return new TickOptions(
				axesSettings.getBoolean(base + "_major_incr") && applyLimit,
				Math.abs(axesSettings.getDouble(base + "_major_incr_val") * mult),
				axesSettings.getBoolean(base + "_major_first") && applyLimit,
				axesSettings.getDouble(base + "_major_first_val") * mult,
				axesSettings.getInt(base + "_major_num_val"),
				axesSettings.getInt(base + "_minor_val")
				);
	}

	private void initLabels() {
		// Each connector only stores this instance and its settings base, so the order of these
		// calls does not matter.
		titleSpec = createTitleSpec("title");

		legendListener = new LegendToggleOption(this);

		leftTitleSpec = createTitleSpec("l_title");
		rightTitleSpec = createTitleSpec("r_title");
		topTitleSpec = createTitleSpec("t_title");
		bottomTitleSpec = createTitleSpec("b_title");

		// The integer passed along with each base is the edge code: 0 bottom, 1 top, 2 left, 3
		// right.
		bottomLabelSpec = createLabelSpec("b_labels", 0);
		topLabelSpec = createLabelSpec("t_labels", 1);
		leftLabelSpec = createLabelSpec("l_labels", 2);
		rightLabelSpec = createLabelSpec("r_labels", 3);
	}

	private RenderHost createTitleSpec(String base) {
		return new EmptyLabelDeleteCommand(this, base);
	}

	private RenderHost createLabelSpec(final String base, final int edge) {
		return new LabelRemoveCommand(this, base, edge);
	}

	/**
	 * Keeps one colour bar per ColorMapCurve that has show_legend, matched by position among such
	 * curves. Example: with bars for curves A and B, removing A makes B the first qualifying
	 * curve; slot 0 holds A's bar, which does not match, so it is replaced by a new bar for B, and
	 * the trailing loop drops slot 1.
	 */
	private void updateLegend(ViewContext vc) {
		// Create/update legend for each ColorMap curve
		int curveCount = 0;
		// Series of any other type, or colour maps with show_legend off, do not advance curveCount
		// and so get no slot.
		for (CurveSeries curve: (List<CurveSeries>) axes.getSeries()) {
			if (curve instanceof ColorMapCurve && curve.getSettings().getBoolean("show_legend")) {
				ColorBarElement cbi = null;
				if (curveCount < legendItems.size()) {
					cbi = (ColorBarElement) legendItems.get(curveCount);
					// A bar stays in its slot only while its colour map equals this curve;
					// otherwise it is taken off the layer and a fresh bar is built below.
					if (!cbi.getColorMap().equals(curve)) {
						layers.removeChild(cbi);
						cbi = null;
					}
				}
				if (cbi == null) {
					// The new bar reads the curve's own settings under the "legend_" prefix and
					// inherits from the axes settings, then goes into the same slot or is
					// appended.
					cbi = new ColorBarElement(frame, new PrefixedProperties("rect", curve.getSettings(), "legend_").build());
					cbi.getSettings().setParent(axes);
					if (curveCount < legendItems.size()) {
						legendItems.set(curveCount, cbi);
					} else {
						legendItems.add(cbi);
					}
					layers.addChild(cbi);
				}
				// The colour map is reassigned every pass, even for a reused bar, so the bar
				// always refers to the current curve object.
				cbi.setColorMap((ColorMapCurve)curve);
				// Unless the bar is placed by hand, bars stand side by side to the right of the
				// plot, 30 units apart and 10 units past its width. Example: width 400 puts bar 0
				// at x 410 and bar 1 at x 440, each 15 wide and as tall as the plot. These writes
				// are made with write-to-source off, and it is switched back on afterwards.
				if (!cbi.getSettings().getBooleanOr("manual_pos", false)) {
					((PrefixedProperties)cbi.getSettings()).setWriteToSource(false);
					cbi.getProperties().setX(settings.getAbsoluteWidth() + 10 + 30 * curveCount);
					cbi.getProperties().setY(0);
					cbi.getSettings().setString("w", Double.toString(15));
					cbi.getSettings().setString("h", Double.toString(settings.getAbsoluteHeight()));
					((PrefixedProperties)cbi.getSettings()).setWriteToSource(true);
				}
				curveCount++;
			}
		}
		// i is not advanced because remove(i) shifts later bars down; the loop ends once the list
		// has exactly curveCount entries.
		for (int i = curveCount; i < legendItems.size(); ) {
			ColorBarElement cbi = (ColorBarElement) legendItems.remove(i);
			layers.removeChild(cbi);
		}
	}

	/**
	 * Plot bounds in data units, read fresh from the renderer on each call.
	 */
	private DoubleRect getPlotBounds() { return viewport.getTransform(); }

	/**
	 * Data-to-screen mapping for one axis inside the given screen rectangle.
	 */
	private double scaleX(DoubleRect bounds, double x) { return viewport.toScreenX(bounds, x); }
	private double scaleY(DoubleRect bounds, double y) { return viewport.toScreenY(bounds, y); }

	/**
	 * When printing, every width that passes through here becomes 1 whatever was asked; otherwise
	 * the width is snapped by the view context.
	 */
	private double scaleFor(ViewContext vc, double dx) {
		return vc.getPlot().printing ? 1 : vc.snapWidth(dx);
	}

	/**
	 * Only visible series with a non-empty first label line get an entry; each LegendItem receives
	 * its position in the list, so positions run 0, 1, 2 without gaps.
	 */
	private List collectTraceLabels(ViewContext vc, FontRenderContext fontc) {
		List items = new ArrayList();
		for (CurveSeries it: (List<CurveSeries>) axes.getSeries()) {
			if (it.isVisible() && it.getLabel3().getFirstLength() > 0) {
				items.add(new LegendItem(this, vc, fontc, it, items.size()));
			}
		}
		return items;
	}

	/**
	 * Lays the legend out as a grid in row-major order. With legend_columns 2 and five entries
	 * there are 2 columns and (5+2-1)/2 = 3 rows, and entry 3 sits in column 1, row 1. Column
	 * widths and row heights are the maxima of their cells, and the box is sized and, unless
	 * placed by hand, anchored to the plot's right edge.
	 */
	private void layoutLegend(ViewContext ctx, DoubleRect coords, FontRenderContext fontContext) {
		double scaleX = ctx.getScaleX();
		double scaleY = ctx.getScaleY();

		int itemCount = 0;
		// When the legend is off or there are no series, itemCount stays 0, so the cleanup at the
		// end removes every child and then the box.
		if (settings.getBoolean("legend") && axes.getSeries().size() > 0) {
			((PrefixedProperties)legendBox.getSettings()).setWriteToSource(false);

			List traceLabels = collectTraceLabels(ctx, fontContext);
			itemCount = traceLabels.size();

			if (itemCount > 0) {
				// legend_columns defaults to 1; zero or a negative value puts all entries into one
				// row.
				int columns = settings.getIntOr("legend_columns", 1);
				if (columns <= 0)
					columns = itemCount;
				boolean makeColumnsEven = settings.getBooleanOr("legend_columns_even", false);
				double interline = settings.getDouble("legend_interline");
				int ncols = Math.min(columns, itemCount);
				// Ceiling division: 7 entries in 3 columns give 3 rows, the last holding one
				// entry.
				int nrows = (itemCount + ncols - 1) / ncols;
				// The first entry's text height is the unit for every margin below, so margins
				// grow with the legend font.
				double lineHeight = ((LegendItem)traceLabels.get(0)).getTextHeight();

				// Per-column widths: wl for the line samples and wt for the texts. Per-row values:
				// h2cum is the tallest sample or text height, cc the lowest last-line baseline
				// plus that height, dd the full row advance, and bb the lowest last-line bottom.
				// All start at 0 so Math.max works.
				double[] wl = new double[ncols];
				Arrays.fill(wl, 0.0);
				double[] wt = new double[ncols];
				Arrays.fill(wt, 0.0);
				double[] h2cum = new double[nrows];
				Arrays.fill(h2cum, 0.0);
				double[] cc = new double[nrows];
				Arrays.fill(cc, 0.0);
				double[] dd = new double[nrows];
				Arrays.fill(dd, 0.0);
				double[] bb = new double[nrows];
				Arrays.fill(bb, 0.0);
				//calculate max width of labels & text for each column
				for (int i = 0; i < itemCount; i++) {
					LegendItem li = (LegendItem)traceLabels.get(i);
					TextLabel ti = li.getTextItem();
					// Row-major index: with 3 columns, entry 7 lands in column 1, row 2.
					int col = i % ncols;
					int row = i / ncols;
					wl[col] = Math.max(wl[col], li.getLineLength());
					wt[col] = Math.max(wt[col], li.getTextWidth());
					double h1 = Math.max(lineHeight, li.getLineHeight());
					// c is the last line's baseline offset plus the row height h1. d adds the last
					// descent and the extra spacing ascent*(interline-1), so interline 1 adds
					// nothing and 1.5 adds half an ascent.
					double c = ti.getBaselineY(ti.getLineCount() - 1) + h1;
					double d = c + ti.getLastDescent() + ti.getAscent2() * (interline - 1);
					double b = ti.getLastLineBottom();
					h2cum[row] = Math.max(h2cum[row], h1);
					cc[row] = Math.max(cc[row], c);
					dd[row] = Math.max(dd[row], d);
					bb[row] = Math.max(bb[row], b);
				}

				// Even columns give every column the widest line sample and the widest text found
				// in any column.
				if (makeColumnsEven) {
					double wlmax = 0, wtmax = 0;
					for (int i = 0; i < ncols; i++) {
						wlmax = Math.max(wlmax, wl[i]);
						wtmax = Math.max(wtmax, wt[i]);
					}
					Arrays.fill(wl, wlmax);
					Arrays.fill(wt, wtmax);
				}

				//calculate sizes of border, columns separators
				double margin = legendBox.getSettings().getDouble("margin");
				// Text margins come from global settings with a default of 0.5, while the outer
				// margin comes from the legend box's own "margin".
				double marginPlot = Settings2.getSettings().getDoubleOrDefault("legend_text_margin_by_font", 0.5);
				int textDirection = settings.getInt("legend_text_hor_align");

				// Worked example with lineHeight 10, margin 1 and a text margin of 0.5: mar11 = 12
				// (outer left and right), marginText0 = 5 (sample to text), marginLabel0 = 7.5
				// (after each column), marmid0 = mar00 = 10 (top and bottom).
				double mar11 = lineHeight * margin * 1.2;
				double marginText0 = lineHeight * marginPlot;
				double marginLabel0 = lineHeight * marginPlot * 1.5;
				double mar10 = mar11;
				double marmid0 = lineHeight * margin;
				double mar00 = marmid0;

				// coords1[i] is the left edge of column i and coords1[ncols] its right end. With
				// the numbers above, wl 20 and wt 30, coords1[1] = 12+20+5+30+7.5 = 74.5.
				double[] coords1 = new double[ncols+1]; //0...ncols
				coords1[0] = mar11;
				for (int i = 1; i < ncols + 1; i++) {
					// Each column adds its sample width, the text gap, its text width and the
					// trailing gap.
					coords1[i] = coords1[i-1] + wl[i-1] + marginText0 + wt[i-1] + marginLabel0;
				}

				// coords2[i] is the top of row i, accumulated from each row's full advance dd and
				// starting below the top margin.
				double[] coords2 = new double[nrows+1];//0...nrows
				coords2[0] = marmid0;
				for (int i = 1; i < nrows + 1; i++) {
					coords2[i] = coords2[i-1] + dd[i-1] ;
				}

				// Automatic placement right-aligns the box to the plot width in unscaled units.
				// The width subtracted equals the "w" written below, less the trailing column gap,
				// plus the right margin and an inset of half a line height, and the box is placed
				// half a line height from the top.
				if (!settings.getBoolean("legend_manual_pos")) {
					double rr = lineHeight / 2;
					legendBox.getProperties().setX((coords.getMaxX() - coords.getMinX()) / scaleX - (coords1[ncols] - marginLabel0 + mar11 + rr));
					legendBox.getProperties().setY(rr);
				}

				//layout legend items in columns; columns in manual or auto mode
				double yfill = 0.05;
				// The line sample starts 5% of the row height below the row top and fills 90% of
				// it; the text is centred vertically on the row using half its first-line offset.
				for (int i = 0; i < itemCount; i++) {
					LegendItem li = (LegendItem)traceLabels.get(i);
					int col = i % ncols;
					int row = i / ncols;
					double wtext = 0;
					// Alignment 0 anchors the text at half the column's text width and 1 at its
					// full width; any other value leaves wtext at 0, so the text starts just past
					// the sample gap.
					if (textDirection == 0) { // CENTER ALIGN
						wtext = wt[col] / 2.0;
					} else if (textDirection == 1) { //RIGHT ALIGN
						wtext = wt[col];
					}
					TextLabel ti = li.getTextItem(); //text
					LegendEntry le = li.getLineItem(); //lineitem
					le.setX(coords1[col]);
					le.setY(coords2[row] + h2cum[row] * yfill);
					le.setWidth(wl[col]);
					le.setHeight(h2cum[row] * 0.9);
					// Text x = column left + sample width + gap + alignment offset, so each
					// column's texts line up at one anchor.
					ti.setX(coords1[col] + wl[col] + marginText0 + wtext);
					ti.setY(coords2[row] + h2cum[row] / 2.0 + ti.getFirstLineOffset() / 2.0);
				}


				// Box width is the right end of the last column without its trailing gap, plus the
				// right margin. Example: a single column ending at 74.5 gives 74.5-7.5+12 = 79.
				legendBox.getSettings().setString("w", Double.toString((coords1[ncols] - marginLabel0 + mar11)));
				// Height is the last row's top, plus its baseline extent, plus the larger of its
				// bottom and the bottom margin, plus half the smaller of the two.
				legendBox.getSettings().setString("h", Double.toString((coords2[nrows-1] + cc[nrows-1] + Math.max(bb[nrows - 1], mar00) + Math.min(bb[nrows - 1], mar00) * 0.5)));
				// Written while write-to-source is still off, like the other computed legend
				// values.
				settings.setString("legend_a", "0.0");
				((PrefixedProperties)legendBox.getSettings()).setWriteToSource(true);
			}
		}
		if (legendBox != null) {
			//Remove extra text items from legend box
			for (int i = itemCount * 2 ; i < legendBox.getChildCount(); ) {
				// Children from index itemCount*2 onward are removed, which keeps two children per
				// legend entry. The index stays put because each removal shifts the rest down.
				legendBox.removeChild(i);
			}
			// A legend left with no children is taken off the layer and dropped; layoutAll builds
			// a new one on the next pass if the legend is still on.
			if (legendBox.getChildCount() == 0) {
				layers.removeChild(legendBox);
				legendBox = null;
			}
		}
	}

	/**
	 * Paints each interval of data as a filled band with edge lines, optionally with mean and
	 * deviation lines, and places value labels along the plot bottom, stacked on levels so they do
	 * not overlap. placedLabels[level] holds the right end, in unscaled x, of the last label on
	 * that level.
	 */
	public void paintErrorBars(final Graphics2D g, ViewContext vc, Canvas data, Color fillu, Color linceu) {
		DoubleRect coords = viewport.createTransform(vc);//plot position

		// Drawing goes to a copy of the graphics context, so colour and stroke changes do not leak
		// to the caller; the copy is disposed at the end.
		Graphics2D cg = (Graphics2D)g.create();
		ArrayList placedLabels = new ArrayList();
		// Level 0 starts with a right end of 0.0, so the first label with x above 0 goes on the
		// lowest level.
		placedLabels.add(0.0);
		double labelHeight = 0;
		int index = 0;
		// With no data no band is drawn and index stays 0, so the cleanup below removes every
		// value label.
		if (data != null) {
			for (CursorType bar: (List<CursorType>) data.getIntervals()) {
				// Start and end may arrive in either order; taking min and max gives a left edge a
				// and a right edge b.
				double s1 = scaleX(coords, bar.getStart());
				double s2 = scaleX(coords, bar.getEnd());

				double a = Math.min(s1, s2);
				double b = Math.max(s1, s2);

				cg.setColor(fillu);
				// The fill begins one unit right of the left edge and is one unit narrower,
				// spanning the full plot height between the two edge lines.
				cg.fill(new Rectangle2D.Double(a + 1, coords.getMinY(),
						b - a - 1, coords.getMaxY() - coords.getMinY()));

				cg.setColor(linceu);
				if (chart.isShowHandles())
					cg.setStroke(new BasicStroke((float)vc.snapWidth(1.0)));
				else
					cg.setStroke(new BasicStroke((float)vc.snapWidth(1.0f)));

				GeneralPath path = new GeneralPath();
				path.moveTo(a, coords.getMinY());
				path.lineTo(a, coords.getMaxY());
				path.moveTo(b, coords.getMinY());
				path.lineTo(b, coords.getMaxY());
				cg.draw(path);
				// Mean and deviation lines appear only when the renderer reports locked limits and
				// the mean is finite; the deviation band additionally needs a finite standard
				// deviation.
				if (chart.isLimitsLocked() && !Double.isNaN(bar.getMean()) && !Double.isInfinite(bar.getMean())) {
					double center = scaleX(coords, bar.getMean());
					if (!Double.isNaN(bar.getStdDev()) && !Double.isInfinite(bar.getStdDev())) {
						double b11 = scaleX(coords, bar.getMean() - bar.getStdDev());
						double b22 = scaleX(coords, bar.getMean() + bar.getStdDev());
						// The deviation band reuses the fill colour's RGB with alpha 30 (out of
						// 255), so it reads as a fainter shade of the main band.
						cg.setColor(new Color(fillu.getRed(), fillu.getGreen(), fillu.getBlue(), 30));
						cg.fill(new Rectangle2D.Double(b11 + 1, coords.getMinY(),
								b22 - b11 - 1, coords.getMaxY() - coords.getMinY()));
						path.reset();
						path.moveTo(b11, coords.getMinY());
						path.lineTo(b11, coords.getMaxY());
						path.moveTo(b22, coords.getMinY());
						path.lineTo(b22, coords.getMaxY());

						cg.setStroke(new BasicStroke((float)vc.snapWidth(1.0f)));
						cg.setColor(blueColor);
						cg.draw(path);
					}
					path.reset();
					path.moveTo(center, coords.getMinY());
					path.lineTo(center, coords.getMaxY());

					cg.setStroke(new BasicStroke((float)vc.snapWidth(1.0f)));
					cg.setColor(redColor);
					cg.draw(path);
				}

				// A value label needs a locked zoom and a value that is not NaN.
				if (chart.isZoomLocked() && !Double.isNaN(bar.getValue())) {
					// An interval with either edge outside the horizontal plot range gets no
					// label, and does not consume a label index.
					if (a < coords.getMinX() || a > coords.getMaxX() || b < coords.getMinX() || b > coords.getMaxX()) {
						//skip integral labels out of zoom range
					} else {
						// The value is formatted by the shared NumberFormatter instance and then
						// reshaped by integralLabel for minus signs and exponents.
						String ilabel = NumberFormatter.getInstance().format2(bar.getValue());
						// x is the left edge in unscaled units, the same units the placedLabels
						// ends use.
						double x = a / vc.getScaleX();
						double ly = 0;
						int level = 0;
						// Takes the first level whose last label ends before x. Example: a label
						// at x 100 and width 40 sits on level 0, which then ends at 140. A label
						// at x 120 skips level 0 because 140 >= 120 and opens level 1.
						while (level < placedLabels.size() && (((Double)placedLabels.get(level)).doubleValue()) >= x) {
							level++;
						}
						// The first y uses the previous label's height (0 for the first label); it
						// is then replaced at once using this label's own laid-out height.
						TextLabel il = integralLabel(vc, index, cg.getFontRenderContext(), ilabel, x - settings.getAbsoluteX(), settings.getAbsoluteHeight() - level * labelHeight);
						// ly is one line step of this label; level k sits k steps above the
						// bottom, raised by a further ly/1.5, and x is shifted right by half a
						// step.
						ly = il.getHeight2() * il.getInterline();
						il.setX(x - settings.getAbsoluteX() + ly / 2);
						il.setY(settings.getAbsoluteHeight() - level * ly - ly / 1.5);
						// The recorded right end adds half the text height as spacing, so the next
						// label on the same level needs that much clearance.
						double w = il.getLayoutWidth() + il.getHeight2() / 2;
						// A level index equal to the list size means a new level has been opened,
						// so it is appended rather than overwritten.
						if (level >= placedLabels.size()) {
							placedLabels.add(x+w);
						} else {
							placedLabels.set(level, x+w);
						}
						labelHeight = ly;
						index++;
					}
				}
			}
		}
		// Labels from earlier passes past the number placed now are removed, and an empty group is
		// taken off the layer. layoutAll recreates the group, so integralLabel relies on layoutAll
		// having run before any label is placed.
		if (integralLabelGroup != null) {
			//Remove extra integral labels
			for (int i = index; i < integralLabelGroup.getChildCount(); ){
				integralLabelGroup.removeChild(i);
			}
			if (integralLabelGroup.getChildCount() == 0) {
				layers.removeChild(integralLabelGroup);
				integralLabelGroup = null;
			}
		}

		cg.dispose();
	}

	/**
	* Do layout calculations, without actual drawing, for items of the plot
	* which use border area.
	* @param theRect rectangle to calculate for
	* @param theFrc font metrics context
	*/
	void layoutAll(ViewContext vc, DoubleRect theRect, FontRenderContext theFrc) {

		// Builds and positions the objects that live in the border area, without drawing. Label
		// groups are ensured and pinned at the origin, colour bars are synced, titles are updated
		// unless printing, and the legend is built or removed. paintTicks calls this first, and
		// the tick labels it places go into the groups made here.
		integralLabelGroup = ensureLabelGroup(vc, integralLabelGroup);
		integralLabelGroup.getProperties().setX(0);
		integralLabelGroup.getProperties().setY(0);

		bottomLabelGroup = ensureLabelGroup(vc, bottomLabelGroup);
		bottomLabelGroup.getProperties().setX(0);
		bottomLabelGroup.getProperties().setY(0);

		topLabelGroup = ensureLabelGroup(vc, topLabelGroup);
		topLabelGroup.getProperties().setX(0);
		topLabelGroup.getProperties().setY(0);

		leftLabelGroup = ensureLabelGroup(vc, leftLabelGroup);
		leftLabelGroup.getProperties().setX(0);
		leftLabelGroup.getProperties().setY(0);

		rightLabelGroup = ensureLabelGroup(vc, rightLabelGroup);
		rightLabelGroup.getProperties().setX(0);
		rightLabelGroup.getProperties().setY(0);

		// Colour bars are synced on every pass, printing or not.
		updateLegend(vc);

		// During printing, titles are neither created, updated nor removed here.
		if (!vc.getPlot().printing) {
			//Horizontal axis labels/titles
			bottomTitleLabel = updateTextLabel(vc, bottomTitleLabel, theFrc, "b_title" , "b_title_");
			topTitleLabel = updateTextLabel(vc, topTitleLabel, theFrc, "t_title" , "t_title_");
			//Vertical axis labels/titles
			leftTitleLabel = updateTextLabel(vc, leftTitleLabel, theFrc, "l_title" , "l_title_");
			rightTitleLabel = updateTextLabel(vc, rightTitleLabel, theFrc, "r_title" , "r_title_");
			//Main title
			titleLabel = updateTextLabel(vc, titleLabel, theFrc, "title", "title_");

			// The main title also receives the title text, colour and font as plain settings, in
			// addition to what updateTextLabel copied.
			if (titleLabel != null) {
				titleLabel.getSettings().putString("text", settings.getString("title_text"));
				titleLabel.getSettings().putString("color", settings.getString("title_color"));
				titleLabel.getSettings().putString("font", settings.getString("title_font"));

				// Connectors are reattached on every pass, so a title recreated after being hidden
				// gets its connector again.
				titleLabel.setConnector(titleSpec);
			}
			if (topTitleLabel != null)
				topTitleLabel.setConnector(topTitleSpec);
			if (bottomTitleLabel != null)
				bottomTitleLabel.setConnector(bottomTitleSpec);
			if (leftTitleLabel != null)
				leftTitleLabel.setConnector(leftTitleSpec);
			if (rightTitleLabel != null)
				rightTitleLabel.setConnector(rightTitleSpec);
		}

		if (!vc.getPlot().printing) {
			if (settings.getBoolean("legend")) {
				// A new legend box reads the axes settings under "legend_", is hidden and
				// draggable, and is added to the layers only once; later passes reuse it.
				if (legendBox == null) {
					legendBox = new ShapeDrawing(frame, new PrefixedProperties("rect", settings, "legend_").build());
					legendBox.getSettings().setParent(axes);
					layers.addChild(legendBox);

					legendBox.setVisible(false);
					legendBox.setDragging(true);
				}
				legendBox.setConnector(legendListener);
				layoutLegend(vc, theRect, theFrc);
			} else {
				// Switching the legend off drops the box, together with every legend text and line
				// sample inside it.
				layers.removeChild(legendBox);
				legendBox = null;
			}
		}
	}

	/**
	 * Major step in data units: the label-unit step divided by the bottom multiplier, made
	 * positive. Example: step 500 with multiplier 1000 gives 0.5.
	 */
	public double getXScale() {
		return Math.abs(bottomHTicks.getMajorStep() / bottomLabelsScale());
	}

	/**
	 * Same as getXScale, using the left ticks and the left multiplier.
	 */
	public double getYScale() {
		return Math.abs(leftVTicks.getMajorStep() / leftLabelsScale());
	}

	/**
	* Paint grid lines in the graph area
	*/
	public void paintGrid(final Graphics2D g, ViewContext vc, DoubleRect coords) {
		// Rebuilds all four tick sets from the rectangle being painted, so grid and tick positions
		// follow the current bounds; this replaces the sets built in the constructor.
		initScales(coords);
		// The line cap for every grid line comes from global settings, not from the axes style.
		int cap = Settings2.getSettings().getInt("end_decoration_grid");

		boolean hasmajorx = settings.getBoolean("h_major_grid");
		Color clr = settings.getColor("h_major_grid_color");
		float w = (float)vc.snapWidth(settings.getDouble("h_major_grid_width"));
		int lineStyle = settings.getInt("h_major_grid_style");
		// Style 0 is a solid line. Any other style uses the dash pattern PlotStyle derives from
		// the style and width, starting at phase 0.
		BasicStroke sh;
		if (lineStyle == 0)
			sh = new BasicStroke(w, cap, BasicStroke.JOIN_ROUND, 10.0f);
		else
			sh = new BasicStroke(w, cap, BasicStroke.JOIN_ROUND, 10.0f, PlotStyle.scaleDashPattern(lineStyle, w), 0.0f);

		boolean hasminorx = settings.getBoolean("h_minor_grid");
		Color clru = settings.getColor("h_minor_grid_color");
		float wu = (float)vc.snapWidth(settings.getDouble("h_minor_grid_width"));
		int lineStyleu = settings.getInt("h_minor_grid_style");
		BasicStroke shu;
		if (lineStyleu == 0)
			shu = new BasicStroke(wu, cap, BasicStroke.JOIN_ROUND, 10.0f);
		else
			shu = new BasicStroke(wu, cap, BasicStroke.JOIN_ROUND, 10.0f, PlotStyle.scaleDashPattern(lineStyleu, wu), 0.0f);

		// Vertical grid lines sit at the bottom edge's ticks only; the top ticks never produce
		// grid lines.
		if (hasmajorx) {
			g.setStroke(sh);
			g.setColor(clr);
			for (double sx: (List<Double>) bottomHTicks.getMajorTicks()) {
				// Ticks are in label units, so dividing by the bottom multiplier gives back data x
				// before mapping to screen.
				double o = scaleX(coords, sx / bottomLabelsScale());
				g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMaxY()));
			}
		}
		if (hasminorx) {
			g.setStroke(shu);
			g.setColor(clru);
			for (double sx: (List<Double>) bottomHTicks.getMinorTicks()) {
				double o = scaleX(coords, sx / bottomLabelsScale());
				g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMaxY()));
			}
		}
		// Each h_reper line i is described by indexed keys (h_reper_line i, pos i, width i, style
		// i, color i), and only lines switched on are drawn.
		for (int i = 0; i < settings.getInt("h_repers_count"); i++) {
			if (settings.getBoolean("h_reper_line" + i)) {
				double o = scaleX(coords, settings.getDouble("h_reper_pos" + i));
				// The position is a data value taken without the multiplier, and a line is skipped
				// when its screen x falls outside the plot.
				if (o >= coords.getMinX() && o <= coords.getMaxX()) {
					float wo = (float)vc.snapWidth(settings.getDouble("h_reper_width" + i));
					int lt = settings.getInt("h_reper_style" + i);
					if (lt == 0)
						g.setStroke(new BasicStroke(wo, cap, BasicStroke.JOIN_ROUND, 10.0f));
					else
						g.setStroke(new BasicStroke(wo, cap, BasicStroke.JOIN_ROUND, 10.0f, PlotStyle.scaleDashPattern(lt, wo), 0.0f));
					g.setColor(settings.getColor("h_reper_color" + i));
					g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMaxY()));
				}
			}
		}

		// The same stroke setup is repeated for horizontal grid lines, reusing the variables;
		// these lines follow the left ticks.
		hasmajorx = settings.getBoolean("v_major_grid");
		clr = settings.getColor("v_major_grid_color");
		w = (float)vc.snapWidth(settings.getDouble("v_major_grid_width"));
		lineStyle = settings.getInt("v_major_grid_style");
		if (lineStyle == 0)
			sh = new BasicStroke(w, cap, BasicStroke.JOIN_ROUND, 10.0f);
		else
			sh = new BasicStroke(w, cap, BasicStroke.JOIN_ROUND, 10.0f, PlotStyle.scaleDashPattern(lineStyle, w), 0.0f);

		hasminorx = settings.getBoolean("v_minor_grid");
		clru = settings.getColor("v_minor_grid_color");
		wu = (float)vc.snapWidth(settings.getDouble("v_minor_grid_width"));
		lineStyleu = settings.getInt("v_minor_grid_style");
		if (lineStyleu == 0)
			shu = new BasicStroke(wu, cap, BasicStroke.JOIN_ROUND, 10.0f);
		else
			shu = new BasicStroke(wu, cap, BasicStroke.JOIN_ROUND, 10.0f, PlotStyle.scaleDashPattern(lineStyleu, wu), 0.0f);
		// Horizontal grid lines run across the full plot width at each left tick.
		if (hasmajorx) {
			g.setStroke(sh);
			g.setColor(clr);
			for (double sx: (List<Double>) leftVTicks.getMajorTicks()) {
				double o = scaleY(coords, sx / leftLabelsScale());
				g.draw(makeLine(vc, coords.getMinX(), o, coords.getMaxX(), o));
			}
		}
		if (hasminorx) {
			g.setStroke(shu);
			g.setColor(clru);
			for (double sx: (List<Double>) leftVTicks.getMinorTicks()) {
				double o = scaleY(coords, sx / leftLabelsScale());
				g.draw(makeLine(vc, coords.getMinX(), o, coords.getMaxX(), o));
			}
		}
		for (int i = 0; i < settings.getInt("v_repers_count"); i++) {
			if (settings.getBoolean("v_reper_line" + i)) {
				double o = scaleY(coords, settings.getDouble("v_reper_pos" + i));
				if (o >= coords.getMinY() && o <= coords.getMaxY()) {
					float wo = (float)vc.snapWidth(settings.getDouble("v_reper_width" + i));
					int lt = settings.getInt("v_reper_style" + i);
					if (lt == 0)
						g.setStroke(new BasicStroke(wo, cap, BasicStroke.JOIN_ROUND, 10.0f));
					else
						g.setStroke(new BasicStroke(wo, cap, BasicStroke.JOIN_ROUND, 10.0f, PlotStyle.scaleDashPattern(lt, wo), 0.0f));
					g.setColor(settings.getColor("v_reper_color" + i));
					g.draw(makeLine(vc, coords.getMinX(), o, coords.getMaxX(), o));
				}
			}
		}
	}

	/**
	 * Returns the label to keep, which the caller must store: a new or existing label when
	 * showName is on, or null after removing it from the layers. A new label reads text settings
	 * under textPrefix, inherits from the axes settings, and is added to the layers.
	 */
	private TextLabel updateTextLabel(ViewContext vc, TextLabel lbl, FontRenderContext frc, String showName, String textPrefix)
	{
		TextLabel la = lbl;
		if (settings.getBoolean(showName)) {
			if (la == null) {
				la = new TextLabel(frame, GraphicObject.makeText(new PrefixedProperties("text", settings, textPrefix), 0));
				la.getSettings().setParent(axes);
				layers.addChild(la);
			}
			// Copies textPrefix+"text", +"font" and +"t_color" into the label's base values on
			// every pass, so changes to the axes settings reach an existing label. Example:
			// "b_title_text" becomes the label's "text".
			for (String key : new String[] {"text", "font", "t_color"})
				((PrefixedProperties) la.getSettings()).setValueBase(key, settings.getString(textPrefix + key));
			// Layout runs after the copy, so sizes read later by paintTicks reflect the current
			// text and font.
			la.layoutText();
		} else {
			layers.removeChild(la);
			la = null;
		}
		return la;
	}

	/**
	 * Returns the given group unchanged when it exists; otherwise it builds one on rect settings
	 * that inherit from the axes settings and adds it to the layers.
	 */
	private LabelGroup ensureLabelGroup(ViewContext vc, LabelGroup lbl) {
		LabelGroup gr = lbl;
		if (gr == null) {
			GraphicObject go = new GraphicObject("rect");
			go.setParent(axes);
			gr = new LabelGroup(frame, go);
			layers.addChild(gr);
		}
		return gr;
	}

	/**
	 * Returns the value label at position edge in the integral group, reusing it or appending a
	 * new one, then sets its text, exponent format and position and lays it out. A new label is
	 * marked as a group start when the group's current last child is visible.
	 */
	private TextLabel integralLabel(ViewContext vc, int edge, FontRenderContext frc, String s1, double x, double y) {
		TextLabel mi;
		if (edge < integralLabelGroup.getChildCount()) {
			mi = (TextLabel) integralLabelGroup.getChild(edge);
		} else {
			mi = new TextLabel(frame, GraphicObject.makeText(new PrefixedProperties("text", settings, "integral_labels_"), -1));
			mi.getSettings().setParent(integralLabelGroup.getSettings());
			mi.setDirectEdit(true);
			if (integralLabelGroup.getChildCount() > 0 && integralLabelGroup.getChild(integralLabelGroup.getChildCount() - 1).isVisible()) {
				mi.setGroupStart(true);
			}
			integralLabelGroup.addChild(mi);
		}
		// Value labels are marked not visible2 and in tick style, the opposite of reference-line
		// labels in tickLabel.
		mi.setVisible2(false);
		mi.setTickStyle(true);
		Font fnt = mi.getSettings().getFont();
		String cb = s1;
		// When the global use_minus setting (default true) is on and the font has U+2212, hyphens
		// become true minus signs. Here this happens before exponent handling, whereas formatLabel
		// does it after.
		if (Settings2.getSettings().getBooleanOrDefault("use_minus", true) && StyledText.canDisplayGlyph(fnt, '\u2212')) {
			cb = s1.replace('-', '\u2212');
		}
		String fmt = "";
		// Exponents are rewritten as a multiplier sign, "10" and the exponent, and fmt records the
		// exponent's character span as "start-end-p". Example, where the font cannot draw the
		// "mult" string so "x" is used: "1.5E-3" becomes "1.5e−3" with pos 3, then "1.5x10−3", and
		// fmt "6-7-p" covers "−3".
		String lc = cb.replace('E', 'e');
		int pos = lc.indexOf('e');
		// pos > 0 ignores a string that begins with 'e'; with no exponent, fmt stays empty.
		if (pos > 0) {
			String xp = Settings2.getSettings().getString("mult");
			boolean canDraw = StyledText.canDisplayAll(frc, fnt, xp);
			if (!canDraw)
				xp = "x";
			lc = lc.substring(0, pos)
					+ xp + "10" + lc.substring(pos + 1);
			fmt += pos + 2 + xp.length() + "-" + (lc.length() - 1) + "-p";
		}
		((PrefixedProperties)mi.getSettings()).setValueBase("format", fmt);
		((PrefixedProperties)mi.getSettings()).setValueBase("text", lc);
		mi.setX(x);
		mi.setY(y);
		mi.layoutText();
		return mi;
	}

	/**
	 * Returns the legend text at child index edge, creating it when the box has fewer children.
	 * New texts are boxed, hidden, directly editable and aligned by legend_text_hor_align (default
	 * -1). The given x and y are absolute and are turned into offsets from the box, with y moved
	 * by half the first-line offset.
	 */
	TextLabel legendLabel(ViewContext vc, int edge, FontRenderContext frc, String s1, String fmt, double x, double y) {
		TextLabel mi;
		if (edge < legendBox.getChildCount()) {
			mi = (TextLabel) legendBox.getChild(edge);
		} else {
			mi = new TextLabel(frame, GraphicObject.makeText(new PrefixedProperties("text", settings, "legend_"), settings.getIntOr("legend_text_hor_align", -1)));
			mi.getSettings().setParent(legendBox.getSettings()) ;
			mi.setDirectEdit(true);
			mi.setBoxed(true);
			mi.setHidden(true);
			legendBox.addChild(mi);
		}
		((PrefixedProperties)mi.getSettings()).setValueBase("text", s1);
		((PrefixedProperties)mi.getSettings()).setValueBase("format", fmt);
		mi.setX(x - legendBox.getX());
		mi.setY(y - legendBox.getY2() + mi.getFirstLineOffset() / 2);
		mi.layoutText();
		return mi;
	}

	/**
	 * Same reuse by index as legendLabel, but the child at edge is cast to LegendEntry, so each
	 * index must keep the same child type from pass to pass. The series is reassigned each time,
	 * and the size given is used only when the entry is created.
	 */
	LegendEntry legendEntry(ViewContext vc, int edge, CurveSeries cu, double x, double y, double w, double h) {
		LegendEntry ii;
		if (edge < legendBox.getChildCount()) {
			ii = (LegendEntry) legendBox.getChild(edge);
		} else {
			ii = new LegendEntry(frame, new PrefixedProperties("rect", settings, "legend_"), cu, w, h);
			ii.getSettings().setParent(legendBox.getSettings());
			legendBox.addChild(ii);
		}
		ii.setSeries(cu);
		ii.setX(x - legendBox.getX());
		ii.setY(y - legendBox.getY2());
		return ii;
	}

	/**
	 * Returns the tick or reference label at position edge in group g, reusing or appending it.
	 * status is the alignment passed to the text settings under prefix+"_labels_". bs true marks a
	 * reference-line label: visible2 on and tick style off. The text and format come from
	 * formatLabel.
	 */
	private TextLabel tickLabel(ViewContext vc, LabelGroup g, int edge, FontRenderContext frc, String pr, String fmt, String s1, String sf, double x, double y, int status, String prefix, boolean bs) {
		TextLabel mi;
		if (edge < g.getChildCount()) {
			mi = (TextLabel) g.getChild(edge);
		} else {
			mi = new TextLabel(frame, GraphicObject.makeText(new PrefixedProperties("text", settings, prefix + "_labels_"), status));
			mi.getSettings().setParent(g.getSettings()) ;
			mi.setDirectEdit(true);
			if (g.getChildCount() > 0 && g.getChild(g.getChildCount() - 1).isVisible()) {
				mi.setGroupStart(true);
			}
			g.addChild(mi);
		}
		mi.setVisible2(bs);
		mi.setTickStyle(!bs);
		NameValuePair pair = formatLabel(mi, frc, pr, fmt, s1, sf);
		((PrefixedProperties)mi.getSettings()).setValueBase("format", pair.getSecond());
		((PrefixedProperties)mi.getSettings()).setValueBase("text", pair.getFirst());
		mi.setX(x);
		mi.setY(y);
		mi.layoutText();
		return mi;
	}

	/**
	 * Builds the display text pr + number + sf and a format string marking exponent spans.
	 * Example, with pr "T=" and the "x" fallback: "2.5E-3" becomes "2.5e-3", then "2.5x10-3", and
	 * fmt "8-9-p" covers "-3" in "T=2.5x10-3". An existing fmt gets a space before the new span is
	 * appended.
	 */
	public static NameValuePair formatLabel(TextLabel mi, FontRenderContext frc, String pr, String fmt, String s1, String sf) {
		Font fnt = mi.getSettings().getFont();
		String lc = s1.replace('E', 'e');
		// A mantissa of exactly 1 or -1 is dropped along with the multiplier sign: "1e5" becomes
		// "105" with fmt "2-2-p", and "-1e5" becomes "-105" with fmt "3-3-p", so only "5" is
		// marked.
		boolean isOne = lc.startsWith("1e");
		boolean isMinusOne = lc.startsWith("-1e");
		int pos = lc.indexOf('e');
		if (pos > 0) {
			String xp = Settings2.getSettings().getString("mult");
			boolean canDraw = StyledText.canDisplayAll(frc, fnt, xp);
			if (!canDraw)
				xp = "x";
			if (isOne)
				lc = "10" + lc.substring(pos + 1);
			else if (isMinusOne)
				lc = "-10" + lc.substring(pos + 1);
			else
				lc = lc.substring(0, pos)
						+ xp + "10" + lc.substring(pos + 1);
			if (fmt.length() != 0)
				fmt += " ";
			if (isOne)
				fmt += pr.length() + 2 + "-" + (pr.length() + lc.length() - 1) + "-p";
			else if (isMinusOne)
				fmt += pr.length() + 3 + "-" + (pr.length() + lc.length() - 1) + "-p";
			else
				fmt += pr.length() + pos + 2 + xp.length() + "-" + (pr.length() + lc.length() - 1) + "-p";

		}
		// Minus replacement runs after the span indices are computed; it swaps one character for
		// one, so the indices stay valid.
		if (Settings2.getSettings().getBooleanOrDefault("use_minus", true) && StyledText.canDisplayGlyph(fnt, '\u2212')) {
			lc = lc.replace('-', '\u2212');
		}
		// A label that is exactly "0" gets no suffix, so a unit suffix is not shown next to a zero
		// tick.
		if ("0".equals(lc))
			return new NameValuePair(pr + lc, fmt);
		else
			return new NameValuePair(pr + lc + sf, fmt);
	}

	/**
	 * When the plot is crisp, endpoints are rounded to whole pixels so one-pixel lines land on
	 * pixel boundaries.
	 */
	private Line2D makeLine(ViewContext vc, double lx1, double ly1, double lx2, double ly2) {
		if (useRounding(vc))
			return new Line2D.Double(Math.round(lx1), Math.round(ly1), Math.round(lx2), Math.round(ly2));
		else
			return new Line2D.Double(lx1, ly1, lx2, ly2);
	}

	private boolean useRounding(ViewContext vc) {
		return vc.getPlot().crisp;
	}

	/**
	* @param g canvas
	* @param coords plot coordinates (as pixels)
	*/
	public void paintTicks(final Graphics2D g, ViewContext vc, DoubleRect coords) {
		// Draws ticks and places labels for all four edges, then the frame, in this order:
		// bottom/top minor ticks, then major ticks with labels, then h_reper ticks and labels,
		// titles and trimming. The same sequence is then repeated for left/right.
		RenderOptions plot = vc.getPlot();
		// A 12-point plain font scaled by the canvas's x scale, used only when text is drawn
		// directly during printing.
		Font fonto = canvas.getFont().deriveFont(Font.PLAIN, (int)(12.0 * canvas.getScale().getScaleX()));

		// Must come first: it creates the label groups and titles that the code below writes into
		// and reads sizes from.
		layoutAll(vc, coords, g.getFontRenderContext());

		// The tick cap comes from global settings, separate from the grid cap.
		int cap = Settings2.getSettings().getInt("end_decoration_ticks");

		/* Read horizontal ticks settings */
		boolean btm = settings.getBoolean("b_major_ticks");
		// Directions for the bottom edge: 1 draws outward (down, toward larger y), 0 inward, 2
		// across the axis; any other value draws nothing. Lengths are snapped vertically by the
		// view context.
		Color bMajorClr = settings.getColor("b_major_color");
		BasicStroke hMajor = new BasicStroke((float)scaleFor(vc, settings.getDouble("b_major_width")), cap, BasicStroke.JOIN_ROUND);
		double size1 = vc.snapHeight(settings.getDouble("b_major_length"));
		int dir1 = settings.getInt("b_major_dir");

		boolean btu = settings.getBoolean("b_minor_ticks");
		Color clu = settings.getColor("b_minor_color");
		BasicStroke shu = new BasicStroke((float)scaleFor(vc, settings.getDouble("b_minor_width")), cap, BasicStroke.JOIN_ROUND);
		double sizeu = vc.snapHeight(settings.getDouble("b_minor_length"));
		int diru = settings.getInt("b_minor_dir");

		boolean btm2 = settings.getBoolean("t_major_ticks");
		Color bMajorClr2 = settings.getColor("t_major_color");
		BasicStroke hMajor2 = new BasicStroke((float)scaleFor(vc, settings.getDouble("t_major_width")), cap, BasicStroke.JOIN_ROUND);
		double size2 = vc.snapHeight(settings.getDouble("t_major_length"));
		int dir2 = settings.getInt("t_major_dir");

		boolean btu2 = settings.getBoolean("t_minor_ticks");
		Color clu2 = settings.getColor("t_minor_color");
		BasicStroke shu2 = new BasicStroke((float)scaleFor(vc, settings.getDouble("t_minor_width")), cap, BasicStroke.JOIN_ROUND);
		double sizeu2 = vc.snapHeight(settings.getDouble("t_minor_length"));
		int diru2 = settings.getInt("t_minor_dir");

		double a = 0.0;
		double a2 = 0.0;
		// When the bottom axis line is shown, ticks are lengthened by half its width so they reach
		// past the line. Example: width 2 adds 1.
		if (btu) {
			if (settings.getBoolean("b_line"))
				a = scaleFor(vc, settings.getDouble("b_line_width")) / 2;
			g.setColor(clu);
			g.setStroke(shu);
			for (double sx: (List<Double>) bottomHTicks.getMinorTicks()) {
				double o = scaleX(coords, sx / bottomLabelsScale());
				if (diru == 1)
					g.draw(makeLine(vc, o, coords.getMaxY(), o, coords.getMaxY() + sizeu + a));
				else if (diru == 0)
					g.draw(makeLine(vc, o, coords.getMaxY(), o, coords.getMaxY() - sizeu - a));
				else if (diru == 2)
					g.draw(makeLine(vc, o, coords.getMaxY() - sizeu - a, o, coords.getMaxY() + sizeu + a));
			}
		}
		if (btu2) {
			if (settings.getBoolean("t_line"))
				a2 = scaleFor(vc, settings.getDouble("t_line_width")) / 2;
			g.setColor(clu2);
			g.setStroke(shu2);
			for (double sx: (List<Double>) topHTicks.getMinorTicks()) {
				double o = scaleX(coords, sx / topLabelsScale());
				if (diru2 == 1)
					g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMinY() - sizeu2 - a2));
				else if (diru2 == 0)
					g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMinY() + sizeu2 + a2));
				else if (diru2 == 2)
					g.draw(makeLine(vc, o, coords.getMinY() + sizeu2 + a2, o, coords.getMinY() - sizeu2 - a2));
			}
		}

		boolean bLabels = plot.printing || settings.getBoolean("b_labels");
		double hoffset = 0;
		String preb = settings.getString("b_labels_prefix");
		String sfb = settings.getString("b_labels_suffix");
		double heightMax = 0;
		if (btm && (dir1 == 1 || dir1 == 2))
			heightMax = size1;
		if (btu && (diru == 1 || diru == 2))
			heightMax = Math.max(heightMax, sizeu);
		if (settings.getBoolean("b_line")) {
			heightMax += scaleFor(vc, settings.getDouble("b_line_width")) / 2;
		}

		// heightMax2 is the top-edge mirror of heightMax, reaching above the plot.
		boolean tLabels = !plot.printing && settings.getBoolean("t_labels");
		double toffset = 0;
		String pret = settings.getString("t_labels_prefix");
		String sft = settings.getString("t_labels_suffix");
		double heightMax2 = 0;
		if (btm2 && (dir2 == 1 || dir2 == 2))
			heightMax2 = size2;
		if (btu2 && (diru2 == 1 || diru2 == 2))
			heightMax2 = Math.max(heightMax2, sizeu2);
		if (settings.getBoolean("t_line")) {
			heightMax2 += scaleFor(vc, settings.getDouble("t_line_width")) / 2;
		}

		// Each edge gets its own formatter built from its ticks and its labels_form setting.
		NumberFormatter nf1 = createFormatter(bottomHTicks, settings.getInt("b_labels_form"));
		NumberFormatter nf2 = createFormatter(topHTicks, settings.getInt("t_labels_form"));
		// Printed labels are drawn straight onto g, so text antialiasing is switched on for them.
		if (plot.printing) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		// rc is the graphics context's font context and is used for label objects. fontc uses an
		// identity transform and the desktop's antialias hint when one is given, and is used only
		// for printed TextLayouts.
		FontRenderContext rc = g.getFontRenderContext();
		Object antiah = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
		@SuppressWarnings("unchecked")
		Map<RenderingHints.Key, ?> desktopHints = ((Map<RenderingHints.Key, Object>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints"));
		if (desktopHints != null && desktopHints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING)) {
			antiah = desktopHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		}
		FontRenderContext fontc = new FontRenderContext(new AffineTransform(), antiah, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT);
		int ih = 0;
		int it = 0;
		int wmax1 = 0;
		int wmax2 = 0;
		// Every label of an edge is padded to the largest decimal count among its major ticks.
		// Example: ticks 0.5, 1 and 1.5 print as 0.5, 1.0 and 1.5.
		for (double sx: (List<Double>) bottomHTicks.getMajorTicks()) {
			wmax1 = Math.max(wmax1, nf1.getDecimalCount(sx));
		}
		for (double sx: (List<Double>) topHTicks.getMajorTicks()) {
			wmax2 = Math.max(wmax2, nf2.getDecimalCount(sx));
		}
		nf1.setMinDigits(wmax1);
		nf2.setMinDigits(wmax2);

		// Screen offsets are divided by the view scale, so label positions are stored in unscaled
		// units relative to the plot's top-left corner.
		double dx = vc.getScaleX();
		double dy = vc.getScaleY();

		for (double sx: (List<Double>) bottomHTicks.getMajorTicks()) {
			double y = sx;
			double o = scaleX(coords, sx / bottomLabelsScale());
			if (btm) {
				g.setColor(bMajorClr);
				g.setStroke(hMajor);
				double b = 0.0;
				if (settings.getBoolean("b_line"))
					b = scaleFor(vc, settings.getDouble("b_line_width")) / 2;
				if (dir1 == 1)
					g.draw(makeLine(vc, o, coords.getMaxY(), o, coords.getMaxY() + size1 + b));
				else if (dir1 == 0)
					g.draw(makeLine(vc, o, coords.getMaxY(), o, coords.getMaxY() - size1 - b));
				else if (dir1 == 2)
					g.draw(makeLine(vc, o, coords.getMaxY() - size1 - b, o, coords.getMaxY() + size1 + b));
			}
			// While printing, the bottom label is drawn directly, centred on the tick and 1.3 font
			// sizes below the plot, and no label object is touched.
			if (plot.printing) {
				String s1 = nf1.format2(y);
				g.setColor(Color.black);
				TextLayout lf = new TextLayout(s1, fonto, fontc);
				lf.draw(g, (float)(o - lf.getBounds().getWidth()/ 2),
						(float)(coords.getMaxY() + fonto.getSize() * 1.3));
			} else if (bLabels) {
				String s1 = nf1.format2(y);
				boolean manual = settings.getBoolean("b_labels_manual_pos");
				// The label's x is the tick's offset from the plot's left edge in unscaled units;
				// y starts as NaN and is set below unless the label is placed by hand. ih counts
				// the bottom labels used so far.
				TextLabel mi = tickLabel(vc, bottomLabelGroup, ih++, rc, preb, "", s1, sfb, (o - coords.getMinX()) / dx, Double.NaN, 0, "b", false);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(false);
				mi.setConnector(bottomLabelSpec);
				// Below the plot bottom, past the outward tick extent, by 1.2 line heights;
				// hoffset keeps the last value for the bottom title.
				hoffset = mi.getLineHeight() * 1.2;
				if (!manual)
					mi.getProperties().setY((coords.getMaxY() + heightMax - coords.getMinY()) / dy + hoffset);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(true);
			}
		}//for

		// Top ticks are mapped with the top multiplier, so they may sit at different positions
		// than the bottom ticks when the multipliers differ.
		for (double sx: (List<Double>) topHTicks.getMajorTicks()) {
			double y = sx;
			double o = scaleX(coords, sx / topLabelsScale());
			if (btm2) {
				g.setColor(bMajorClr2);
				g.setStroke(hMajor2);
				double b = 0.0;
				if (settings.getBoolean("t_line"))
					b = scaleFor(vc, settings.getDouble("t_line_width")) / 2;
				if (dir2 == 1)
					g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMinY() - size2 - b));
				else if (dir2 == 0)
					g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMinY() + size2 + b));
				else if (dir2 == 2)
					g.draw(makeLine(vc, o, coords.getMinY() + size2 + b, o, coords.getMinY() - size2 - b));
			}
			// Top labels are never drawn while printing.
			if (plot.printing) { //if printing do nothing
			} else if (tLabels) {
				String s1 = nf2.format2(y);
				boolean manual = settings.getBoolean("t_labels_manual_pos");
				TextLabel mi = tickLabel(vc, topLabelGroup, it++, rc, pret, "", s1, sft, (o - coords.getMinX()) / dx, Double.NaN, 0, "t", false);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(false);
				mi.setConnector(topLabelSpec);
				// Top labels sit 0.4 line heights above the outward tick extent; toffset (line
				// height plus that gap) lifts the top and main titles above them.
				double v = mi.getLineHeight() * 0.4;
				toffset = mi.getLineHeight() + v;
				if (!manual)
					mi.getProperties().setY(-heightMax2 / dy - v);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(true);
			}
		}


		// h_reper lines get major-style ticks on both horizontal edges, controlled by tick1 and
		// tick2 flags that default to true when the keys are missing. Their labels go into the
		// same groups after the regular ones, continuing the ih and it counts.
		for (int i = 0; i < settings.getInt("h_repers_count"); i++) {
			double o = scaleX(coords, settings.getDouble("h_reper_pos" + i));
			if (o >= coords.getMinX() && o <= coords.getMaxX()) {
				if (settings.getBooleanOr("h_reper_tick1" + i, true)) {
					g.setColor(bMajorClr);
					g.setStroke(hMajor);
					double b = 0;
					if (settings.getBoolean("b_line"))
						b = scaleFor(vc, settings.getDouble("b_line_width")) / 2;

					if (dir1 == 1)
						g.draw(makeLine(vc, o, coords.getMaxY(), o, coords.getMaxY() + size1 + b));
					else if (dir1 == 0)
						g.draw(makeLine(vc, o, coords.getMaxY(), o, coords.getMaxY() - size1 - b));
					else if (dir1 == 2)
						g.draw(makeLine(vc, o, coords.getMaxY() - size1 - b, o, coords.getMaxY() + size1 + b));
				}
				if (settings.getBooleanOr("h_reper_tick2" + i, true)) {
					g.setColor(bMajorClr2);
					g.setStroke(hMajor2);
					double b = 0;
					if (settings.getBoolean("t_line"))
						b = scaleFor(vc, settings.getDouble("t_line_width")) / 2;

					if (dir2 == 1)
						g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMinY() - size2 - b));
					else if (dir2 == 0)
						g.draw(makeLine(vc, o, coords.getMinY(), o, coords.getMinY() + size2 + b));
					else if (dir2 == 2)
						g.draw(makeLine(vc, o, coords.getMinY() + size2 + b, o, coords.getMinY() - size2 - b));
				}
				// Each label gets its own connector and owner built with this index, so actions on
				// the label refer to reference line i.
				int index = i;
				String s1 = settings.getString("h_reper_label1" + index);
				String sfb1 = settings.getString("h_reper_label1_format" + index);
				if (s1.length() > 0) {
					boolean manual = settings.getBoolean("b_labels_manual_pos");
					// The label text goes in as the prefix and its format setting as fmt, with an
					// empty number and suffix. formatLabel therefore finds no exponent and returns
					// the text and format unchanged.
					TextLabel mi = tickLabel(vc, bottomLabelGroup, ih++, rc, s1, sfb1, "", "", (o - coords.getMinX()) / dx, Double.NaN, 0, "b", true);
					((PrefixedProperties)mi.getSettings()).setWriteToSource(false);
					mi.setConnector(new ReperLabel1DeleteCommand(this, index));
					mi.setOwner(new ReperLabel1EditListener(this, index));
					// hoffset takes the larger value so the bottom title clears both tick labels
					// and reference-line labels.
					hoffset = Math.max(hoffset, mi.getLineHeight() * 1.2);
					if (!manual)
						mi.getProperties().setY((coords.getMaxY() + heightMax - coords.getMinY()) / dy + hoffset);
					((PrefixedProperties)mi.getSettings()).setWriteToSource(true);
				}
				String s2 = settings.getString("h_reper_label2" + index);
				String sfb2 = settings.getString("h_reper_label2_format" + index);
				if (s2.length() > 0) {
					boolean manual2 = settings.getBoolean("t_labels_manual_pos");
					TextLabel mi2 = tickLabel(vc, topLabelGroup, it++, rc, s2, sfb2, "", "", (o - coords.getMinX()) / dx, Double.NaN, 0, "t", true);
					((PrefixedProperties)mi2.getSettings()).setWriteToSource(false);
					mi2.setConnector(new ReperLabel2DeleteCommand(this, index));
					mi2.setOwner(new ReperLabel2EditListener(this, index));
					double v = mi2.getLineHeight() * 0.4;
					toffset = Math.max(toffset, mi2.getLineHeight() + v);
					if (!manual2)
						mi2.getProperties().setY(-heightMax2 / dy - v);
					((PrefixedProperties)mi2.getSettings()).setWriteToSource(true);
				}
			}
		}

		// layoutAll created bottomTitleLabel whenever b_title is on and the plot is not printing,
		// which is the same condition checked here.
		if (!plot.printing && settings.getBoolean("b_title")) {
			boolean manual7 = bottomTitleLabel.getSettings().getBoolean("manual_pos");
			if (!manual7) {
				((PrefixedProperties)bottomTitleLabel.getSettings()).setWriteToSource(false);
				// Centred horizontally over the plot, in unscaled units from its left edge.
				bottomTitleLabel.getProperties().setX(((coords.getMinX() + coords.getMaxX()) / 2.0 - coords.getMinX()) / dx);
				// Below the tick extent and the tick labels, plus 1.4 ascents of the title.
				bottomTitleLabel.getProperties().setY((coords.getMaxY() + heightMax - coords.getMinY()) / dy
						+ hoffset + bottomTitleLabel.getAscent2() * 0.2 + bottomTitleLabel.getAscent2() * 1.2);
				((PrefixedProperties)bottomTitleLabel.getSettings()).setWriteToSource(true);
			}
		}

		// hoffset2 is the top title's line height times 1.4 plus its last baseline; the main title
		// is lifted by this amount so it sits above the top title, and it stays 0 when there is no
		// top title.
		double hoffset2 = 0;
		if (!plot.printing && settings.getBoolean("t_title")) {
			boolean manual8 = topTitleLabel.getSettings().getBoolean("manual_pos");
			if (!manual8) {
				((PrefixedProperties)topTitleLabel.getSettings()).setWriteToSource(false);
				topTitleLabel.getProperties().setX(((coords.getMinX() + coords.getMaxX()) / 2.0 - coords.getMinX()) / dx);
				topTitleLabel.getProperties().setY(-heightMax2 / dy - toffset - topTitleLabel.getLineHeight() * 0.4 - topTitleLabel.getBaselineY(topTitleLabel.getLineCount() - 1));
				((PrefixedProperties)topTitleLabel.getSettings()).setWriteToSource(true);
			}
			// hoffset2 is computed even when the top title is placed by hand, so the main title
			// still clears it.
			hoffset2 = topTitleLabel.getLineHeight() * 1.4 + topTitleLabel.getBaselineY(topTitleLabel.getLineCount() - 1);
		}

		// The main title stacks above the top tick extent, the top labels and the top title.
		if (!plot.printing && settings.getBoolean("title")) {
			boolean manual = titleLabel.getSettings().getBoolean("manual_pos");
			if (!manual) {
				((PrefixedProperties)titleLabel.getSettings()).setWriteToSource(false);
				titleLabel.getProperties().setX(((coords.getMinX() + coords.getMaxX()) / 2.0 - coords.getMinX()) / dx);
				titleLabel.getProperties().setY(-heightMax2 / dy - toffset - hoffset2 - titleLabel.getLineHeight() * 0.2 - titleLabel.getBaselineY(titleLabel.getLineCount() - 1));
				((PrefixedProperties)titleLabel.getSettings()).setWriteToSource(true);
			}
		}

		if (bottomLabelGroup != null) {
			//Remove extra text items from horizontal label group
			for (int i = ih; i < bottomLabelGroup.getChildCount(); ){
				// Removes from the end until exactly ih children remain; i never changes, so the
				// test compares ih with the shrinking count.
				bottomLabelGroup.removeChild(bottomLabelGroup.getChildCount() - 1);
			}
		}
		if (topLabelGroup != null) {
			//Remove extra text items from horizontal label group
			for (int i = it; i < topLabelGroup.getChildCount(); ){
				topLabelGroup.removeChild(topLabelGroup.getChildCount() - 1);
			}
		}

		//Read vertical ticks settings
		boolean lmajor = settings.getBoolean("l_major_ticks");
		// Directions for the left edge: 1 outward (toward smaller x), 0 inward, 2 across; the
		// right edge mirrors this toward larger x.
		Color clm = settings.getColor("l_major_color");
		BasicStroke shm = new BasicStroke((float)scaleFor(vc, settings.getDouble("l_major_width")), cap, BasicStroke.JOIN_ROUND);
		double left = vc.snapHeight(settings.getDouble("l_major_length"));
		int diag2 = settings.getInt("l_major_dir");

		boolean lminor = settings.getBoolean("l_minor_ticks");
		Color cluu = settings.getColor("l_minor_color");
		BasicStroke shmm = new BasicStroke((float)scaleFor(vc, settings.getDouble("l_minor_width")), cap, BasicStroke.JOIN_ROUND);
		double ldown = vc.snapHeight(settings.getDouble("l_minor_length"));
		int diag = settings.getInt("l_minor_dir");

		boolean lmajor2 = settings.getBoolean("r_major_ticks");
		Color clm2 = settings.getColor("r_major_color");
		BasicStroke shm2 = new BasicStroke((float)scaleFor(vc, settings.getDouble("r_major_width")), cap, BasicStroke.JOIN_ROUND);
		double lright = vc.snapHeight(settings.getDouble("r_major_length"));
		int diag3 = settings.getInt("r_major_dir");

		boolean lminor2 = settings.getBoolean("r_minor_ticks");
		Color cluu2 = settings.getColor("r_minor_color");
		BasicStroke shmm2 = new BasicStroke((float)scaleFor(vc, settings.getDouble("r_minor_width")), cap, BasicStroke.JOIN_ROUND);
		double ldown2 = vc.snapHeight(settings.getDouble("r_minor_length"));
		int diag4 = settings.getInt("r_minor_dir");

		// b is shared by both vertical minor loops and the later major loops, so it is reset
		// before each use.
		double b = 0;
		if (lminor) {
			if (settings.getBoolean("l_line"))
				b = scaleFor(vc, settings.getDouble("l_line_width")) / 2;
			g.setColor(cluu);
			g.setStroke(shmm);
			for (double sx: (List<Double>) leftVTicks.getMinorTicks()) {
				double o = scaleY(coords, sx / leftLabelsScale());
				if (diag == 1)
					g.draw(makeLine(vc, coords.getMinX(), o, coords.getMinX() - ldown - b, o));
				else if (diag == 0)
					g.draw(makeLine(vc, coords.getMinX(), o, coords.getMinX() + ldown + b, o));
				else if (diag == 2)
					g.draw(makeLine(vc, coords.getMinX() + ldown + b, o, coords.getMinX() - ldown - b, o));
			}
		}
		// Right minor ticks use the right multiplier and the right tick set.
		if (lminor2) {
			b = 0;
			if (settings.getBoolean("r_line"))
				b = scaleFor(vc, settings.getDouble("r_line_width")) / 2;
			g.setColor(cluu2);
			g.setStroke(shmm2);
			for (double sx: (List<Double>) rightVTicks.getMinorTicks()) {
				double o = scaleY(coords, sx / rightLabelsScale());
				if (diag4 == 1)
					g.draw(makeLine(vc, coords.getMaxX(), o, coords.getMaxX() + ldown2 + b, o));
				else if (diag4 == 0)
					g.draw(makeLine(vc, coords.getMaxX(), o, coords.getMaxX() - ldown2 - b, o));
				else if (diag4 == 2)
					g.draw(makeLine(vc, coords.getMaxX() - ldown2 - b, o, coords.getMaxX() + ldown2 + b, o));
			}
		}

		// Left labels are always on when printing and right labels always off, as with bottom and
		// top. widthMax1 and widthMax2 are the outward tick extents plus half the line width.
		boolean lLabels = plot.printing || settings.getBoolean("l_labels");
		String prel = settings.getString("l_labels_prefix");
		String sfl = settings.getString("l_labels_suffix");
		// widthMax1 counts only outward or crossing left ticks, in the same way heightMax does for
		// the bottom edge.
		double widthMax1 = 0;
		if (lmajor && (diag2 == 1 || diag2 == 2))
			widthMax1 = left;
		if (lminor && (diag == 1 || diag == 2))
			widthMax1 = Math.max(widthMax1, ldown);
		if (settings.getBoolean("l_line")) {
			widthMax1 += scaleFor(vc, settings.getDouble("l_line_width")) / 2;
		}
		// wshift and wshift2 collect the widest left and right label (plus gap), so the side
		// titles clear every label.
		double wshift = 0;

		boolean rLabels = !plot.printing && settings.getBoolean("r_labels");
		String prer = settings.getString("r_labels_prefix");
		String sfr = settings.getString("r_labels_suffix");
		double widthMax2 = 0;
		if (lmajor2 && (diag3 == 1 || diag3 == 2))
			widthMax2 = lright;
		if (lminor2 && (diag4 == 1 || diag4 == 2))
			widthMax2 = Math.max(widthMax2, ldown2);
		if (settings.getBoolean("r_line")) {
			widthMax2 += scaleFor(vc, settings.getDouble("r_line_width")) / 2;
		}
		double wshift2 = 0;

		// Vertical labels also share a decimal count per edge, found from their own major ticks.
		NumberFormatter nf3 = createFormatter(leftVTicks, settings.getInt("l_labels_form"));
		NumberFormatter nf4 = createFormatter(rightVTicks, settings.getInt("r_labels_form"));
		int il = 0;
		int ir = 0;
		int wmax3 = 0;
		int wmax4 = 0;
		for (double sx: (List<Double>) leftVTicks.getMajorTicks()) {
			wmax3 = Math.max(wmax3, nf3.getDecimalCount(sx));
		}
		for (double sx: (List<Double>) rightVTicks.getMajorTicks()) {
			wmax4 = Math.max(wmax4, nf4.getDecimalCount(sx));
		}
		nf3.setMinDigits(wmax3);
		nf4.setMinDigits(wmax4);
		for (double sx: (List<Double>) leftVTicks.getMajorTicks()) {
			double y = sx;
			double o = scaleY(coords, sx / leftLabelsScale());
			if (lmajor) {
				g.setColor(clm);
				g.setStroke(shm);
				b = 0.0;
				if (settings.getBoolean("l_line"))
					b = scaleFor(vc, settings.getDouble("l_line_width")) / 2;
				if (diag2 == 1)
					g.draw(makeLine(vc, coords.getMinX(), o, coords.getMinX() - left - b, o));
				else if (diag2 == 0)
					g.draw(makeLine(vc, coords.getMinX(), o, coords.getMinX() + left + b, o));
				else if (diag2 == 2)
					g.draw(makeLine(vc, coords.getMinX() + left + b, o, coords.getMinX() - left - b, o));
			}
			// While printing, the text (prefix, number, suffix) is right-aligned half a font size
			// left of the tick extent and centred vertically on the tick.
			if (plot.printing) {
				String s1 = prel + nf3.format2(y) + sfl;
				g.setColor(Color.black);
				TextLayout lf = new TextLayout(s1, fonto, fontc);
				double width3 = lf.getBounds().getWidth();
				double height3 = lf.getBounds().getHeight();
				lf.draw(g, (float)(coords.getMinX() - widthMax1 - width3 - fonto.getSize() / 2), (float)(o + height3 / 2. + 1));
			} else if (lLabels) {
				String s1 = nf3.format2(y);
				boolean manual = settings.getBoolean("l_labels_manual_pos");
				// Left labels use l_labels_text_hor_align (default 1) as their status. x is NaN
				// until placed, and y is the tick's offset from the plot top in unscaled units.
				TextLabel mi = tickLabel(vc, leftLabelGroup, il++, rc, prel, "", s1, sfl, Double.NaN, (o - coords.getMinY()) / dy, settings.getIntOr("l_labels_text_hor_align", 1), "l", false);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(false);
				mi.setConnector(leftLabelSpec);
				// The gap between ticks and label is 0.4 line heights.
				double v = mi.getLineHeight() * 0.2 * 2;
				if (!manual)
					mi.getProperties().setX(-widthMax1 / dx - v);
				// y is set on every pass, placed by hand or not, and moved by half the first-line
				// offset to centre the text on the tick.
				mi.setY((o - coords.getMinY()) / dy + mi.getFirstLineOffset() / 2);
				wshift = Math.max(wshift, mi.getLayoutWidth() + v);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(true);
			}
		}
		for (double sx: (List<Double>) rightVTicks.getMajorTicks()) {
			double y = sx;
			double o = scaleY(coords, sx / rightLabelsScale());
			if (lmajor2) {
				g.setColor(clm2);
				g.setStroke(shm2);
				b = 0.0;
				if (settings.getBoolean("r_line"))
					b = scaleFor(vc, settings.getDouble("r_line_width")) / 2;
				if (diag3 == 1)
					g.draw(makeLine(vc, coords.getMaxX(), o, coords.getMaxX() + lright + b, o));
				else if (diag3 == 0)
					g.draw(makeLine(vc, coords.getMaxX(), o, coords.getMaxX() - lright - b, o));
				else if (diag3 == 2)
					g.draw(makeLine(vc, coords.getMaxX() - lright - b, o, coords.getMaxX() + lright + b, o));
			}
			if (!plot.printing && rLabels) {
				String s1 = nf4.format2(y);
				boolean manual = settings.getBoolean("r_labels_manual_pos");
				// Right labels mirror the left ones with default alignment -1, placed right of the
				// plot's right edge plus the tick extent and gap.
				TextLabel mi = tickLabel(vc, rightLabelGroup, ir++, rc, prer, "", s1, sfr, Double.NaN, (o - coords.getMinY()) / dy, settings.getIntOr("r_labels_text_hor_align", -1), "r", false);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(false);
				mi.setConnector(rightLabelSpec);
				double v = mi.getLineHeight() * 0.2 * 2;
				if (!manual)
					mi.getProperties().setX((coords.getMaxX() + widthMax2 - coords.getMinX()) / dx + v);
				mi.setY((o - coords.getMinY()) / dy + mi.getFirstLineOffset() / 2);
				wshift2 = Math.max(wshift2, mi.getLayoutWidth() + v);
				((PrefixedProperties)mi.getSettings()).setWriteToSource(true);
			}
		}

		// v_reper ticks use major styles on both vertical edges. Unlike the horizontal case, tick1
		// and tick2 here have no true default.
		for (int i = 0; i < settings.getInt("v_repers_count"); i++) {
			double o = scaleY(coords, settings.getDouble("v_reper_pos" + i));
			if (o >= coords.getMinY() && o <= coords.getMaxY()) {
				if (settings.getBoolean("v_reper_tick1" + i)) {
					g.setColor(clm);
					g.setStroke(shm);
					b = 0;
					if (settings.getBoolean("l_line"))
						b = scaleFor(vc, settings.getDouble("l_line_width")) / 2;

					if (diag2 == 1)
						g.draw(makeLine(vc, coords.getMinX(), o, coords.getMinX() - left - b, o));
					else if (diag2 == 0)
						g.draw(makeLine(vc, coords.getMinX(), o, coords.getMinX() + left + b, o));
					else if (diag2 == 2)
						g.draw(makeLine(vc, coords.getMinX() + left + b, o, coords.getMinX() - left - b, o));
				}
				if (settings.getBoolean("v_reper_tick2" + i)) {
					g.setColor(clm2);
					g.setStroke(shm2);
					b = 0;
					if (settings.getBoolean("r_line"))
						b = scaleFor(vc, settings.getDouble("r_line_width")) / 2;

					if (diag3 == 1)
						g.draw(makeLine(vc, coords.getMaxX(), o, coords.getMaxX() + lright + b, o));
					else if (diag3 == 0)
						g.draw(makeLine(vc, coords.getMaxX(), o, coords.getMaxX() - lright - b, o));
					else if (diag3 == 2)
						g.draw(makeLine(vc, coords.getMaxX() - lright - b, o, coords.getMaxX() + lright + b, o));
				}
				int index = i;
				String s1 = settings.getString("v_reper_label1" + index);
				String sfb1 = settings.getString("v_reper_label1_format" + index);
				if (s1.length() > 0) {
					boolean manual = settings.getBoolean("l_labels_manual_pos");
					// Reference-line labels join the left and right groups after the tick labels,
					// continuing il and ir, and widen wshift and wshift2 the same way.
					TextLabel mi = tickLabel(vc, leftLabelGroup, il++, rc, s1, sfb1, "", "", Double.NaN, (o - coords.getMinY()) / dy, settings.getIntOr("l_labels_text_hor_align", 1), "l", true);
					((PrefixedProperties)mi.getSettings()).setWriteToSource(false);
					mi.setConnector(new VReperLabel1DeleteCommand(this, index));
					mi.setOwner(new VReperLabel1EditListener(this, index));
					double v = mi.getLineHeight() * 0.2 * 2;
					if (!manual)
						mi.getProperties().setX(-widthMax1 / dx - v);
					mi.setY((o - coords.getMinY()) / dy + mi.getFirstLineOffset() / 2);
					wshift = Math.max(wshift, mi.getLayoutWidth() + v);
					((PrefixedProperties)mi.getSettings()).setWriteToSource(true);
				}
				String s2 = settings.getString("v_reper_label2" + index);
				String sfb2 = settings.getString("v_reper_label2_format" + index);
				if (s2.length() > 0) {
					boolean manual = settings.getBoolean("r_labels_manual_pos");
					TextLabel mi = tickLabel(vc, rightLabelGroup, ir++, rc, s2, sfb2, "", "", Double.NaN, (o - coords.getMinY()) / dy, settings.getIntOr("r_labels_text_hor_align", -1), "r", true);
					((PrefixedProperties)mi.getSettings()).setWriteToSource(false);
					mi.setConnector(new DeleteLabelOption(this, index));
					mi.setOwner(new EditLabelListener(this, index));
					double v = mi.getLineHeight() * 0.2 * 2;
					if (!manual)
						mi.getProperties().setX((coords.getMaxX() + widthMax2 - coords.getMinX()) / dx + v);
					mi.setY((o - coords.getMinY()) / dy + mi.getFirstLineOffset() / 2);
					wshift2 = Math.max(wshift2, mi.getLayoutWidth() + v);
					((PrefixedProperties)mi.getSettings()).setWriteToSource(true);
				}
			}
		}
		// The left title goes left of the tick extent and the widest label, adjusted by its
		// first-line offset, line height and last baseline, and is centred vertically on the plot.
		if (!plot.printing && settings.getBoolean("l_title")) {
			boolean manual5 = leftTitleLabel.getSettings().getBoolean("manual_pos");
			if (!manual5) {
				((PrefixedProperties)leftTitleLabel.getSettings()).setWriteToSource(false);
				// Sign convention: subtracting moves it further left, away from the plot.
				leftTitleLabel.getProperties().setX(-widthMax1 / dx - wshift - leftTitleLabel.getFirstLineOffset() * 0.5 - leftTitleLabel.getLineHeight() * 0.2 * 2 + leftTitleLabel.getFirstLineOffset() / 2 - leftTitleLabel.getBaselineY(leftTitleLabel.getLineCount() - 1));
				leftTitleLabel.getProperties().setY(((coords.getMinY() + coords.getMaxY()) / 2.0 - coords.getMinY()) / dy);
				((PrefixedProperties)leftTitleLabel.getSettings()).setWriteToSource(true);
			}
		}
		if (!plot.printing && settings.getBoolean("r_title")) {
			boolean manual6 = rightTitleLabel.getSettings().getBoolean("manual_pos");
			if (!manual6) {
				((PrefixedProperties)rightTitleLabel.getSettings()).setWriteToSource(false);
				rightTitleLabel.getProperties().setX((coords.getMaxX() + widthMax2 - coords.getMinX()) / dx + wshift2 + rightTitleLabel.getFirstLineOffset() * 0.5 + rightTitleLabel.getLineHeight() * 0.2 * 2 + rightTitleLabel.getFirstLineOffset() / 2);
				rightTitleLabel.getProperties().setY(((coords.getMinY() + coords.getMaxY()) / 2.0 - coords.getMinY()) / dy);
				((PrefixedProperties)rightTitleLabel.getSettings()).setWriteToSource(true);
			}
		}

		// For any left alignment other than 1, every left label not placed by hand is moved left
		// by the widest label's width, or by half of it for alignment 0. Example: alignment 0 with
		// a widest label of 40 moves each one 20 left. Only the first il children are considered,
		// because the stale tail is trimmed later.
		if (settings.getInt("l_labels_text_hor_align") != 1) {
			double max = 0.0;
			for (int i = 0; i < il; i++) {
				if (leftLabelGroup.getChild(i) instanceof TextLabel)
					max = Math.max(max, ((TextLabel)leftLabelGroup.getChild(i)).getLayoutWidth());
			}
			if (settings.getInt("l_labels_text_hor_align") == 0) //center align
				max = max / 2.0;
			for (int i = 0; i < il; i++) {
				if (!leftLabelGroup.getChild(i).getSettings().getBoolean("manual_pos") && (leftLabelGroup.getChild(i) instanceof TextLabel))
					((TextLabel)leftLabelGroup.getChild(i)).setX(leftLabelGroup.getChild(i).getX() - max);
			}
		}
		// Right labels are moved right by the widest width (half for 0) unless the alignment is -1
		// or 2.
		if (settings.getInt("r_labels_text_hor_align") != -1 && settings.getInt("r_labels_text_hor_align") != 2) {
			double max = 0.0;
			for (int i = 0; i < ir; i++) {
				if (rightLabelGroup.getChild(i) instanceof TextLabel)
					max = Math.max(max, ((TextLabel)rightLabelGroup.getChild(i)).getLayoutWidth());
			}
			if (settings.getInt("r_labels_text_hor_align") == 0) //center align
				max = max / 2.0;
			for (int i = 0; i < ir; i++) {
				if (!rightLabelGroup.getChild(i).getSettings().getBoolean("manual_pos") && (rightLabelGroup.getChild(i) instanceof TextLabel))
					((TextLabel)rightLabelGroup.getChild(i)).setX(rightLabelGroup.getChild(i).getX() + max);
			}
		}

		if (leftLabelGroup != null) {
			//Remove extra text items from label group
			for (int i = il; i < leftLabelGroup.getChildCount(); ){
				// Trims the vertical groups the same way as the horizontal ones, from the end down
				// to il and ir children.
				leftLabelGroup.removeChild(leftLabelGroup.getChildCount() - 1);
			}
		}
		if (rightLabelGroup != null) {
			//Remove extra text items from label group
			for (int i = ir; i < rightLabelGroup.getChildCount(); ){
				rightLabelGroup.removeChild(rightLabelGroup.getChildCount() - 1);
			}
		}

		// The frame is drawn last, so it lies over the tick marks and bands drawn earlier.
		paintFrame(g, vc, coords);
	}

	/**
	 * Tiny log ranges set the formatter mode from the data range and the tick step; other log
	 * scales get 14 decimal digits. precisionMode 1 is fixed notation and 2 is scientific, using
	 * enableScientificMode for log scales and setScientificMode otherwise; any other mode leaves
	 * these defaults.
	 */
	public static NumberFormatter createFormatter(AxisTicks ticks, int precisionMode) {
		NumberFormatter ng = new NumberFormatter();
		if (ticks.isTinyLogRange()) {
			ng.updateMode(ticks.getDataRange().getMin(), ticks.getDataRange().getMax(), ticks.getStep());
		} else if (ticks.getScale() instanceof LogScale) {
			ng.setDecimalDigits(14);
		}
		if (precisionMode == 1) {
			ng.setFixedMode();
		} else if (precisionMode == 2) {
			if (ticks.getScale() instanceof LogScale) {
				ng.enableScientificMode();
			} else {
				ng.setScientificMode();
			}
		}
		return ng;
	}

	private void paintFrame(final Graphics2D g, ViewContext vc, DoubleRect coords) {
		// The returned size is not used.
		vc.getSize();
		// When all four lines are on with equal widths and equal colours, the frame is one closed
		// path with mitred corners, drawn once and returned; otherwise each side is drawn as its
		// own line.
		if (settings.getBoolean("b_line") && settings.getBoolean("t_line") && settings.getBoolean("l_line") && settings.getBoolean("r_line")) {
			Color bclr = settings.getColor("b_line_color");
			Color tclr = settings.getColor("t_line_color");
			Color lclr = settings.getColor("l_line_color");
			Color rclr = settings.getColor("r_line_color");
			double bwidth = settings.getDouble("b_line_width");
			double twidth = settings.getDouble("t_line_width");
			double lwidth = settings.getDouble("l_line_width");
			double rwidth = settings.getDouble("r_line_width");
			// Widths are compared as raw setting values and colours with equals, so any single
			// difference falls through to drawing per side.
			if (bwidth == twidth && bwidth == lwidth && bwidth == rwidth && tclr.equals(bclr) && lclr.equals(bclr) && rclr.equals(bclr)) {
				Path2D path = new Path2D.Double();
				if (useRounding(vc)) {
					path.moveTo(Math.round(coords.getMinX()), Math.round(coords.getMinY()));
					path.lineTo(Math.round(coords.getMaxX()), Math.round(coords.getMinY()));
					path.lineTo(Math.round(coords.getMaxX()), Math.round(coords.getMaxY()));
					path.lineTo(Math.round(coords.getMinX()), Math.round(coords.getMaxY()));
				} else {
					path.moveTo(coords.getMinX(), coords.getMinY());
					path.lineTo(coords.getMaxX(), coords.getMinY());
					path.lineTo(coords.getMaxX(), coords.getMaxY());
					path.lineTo(coords.getMinX(), coords.getMaxY());
				}
				path.closePath();
				// A closed path with a miter join gives sharp, fully filled corners.
				g.setStroke(new BasicStroke((float)scaleFor(vc, bwidth), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
				g.setColor(bclr);
				g.draw(path);
				return;
			}
		}

		// Separate sides use square caps, which extend each end by half the width so adjacent
		// sides overlap at the corners.
		if (settings.getBoolean("b_line")) {
			g.setStroke(new BasicStroke((float)scaleFor(vc, settings.getDouble("b_line_width")), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
			g.setColor(settings.getColor("b_line_color"));
			g.draw(makeLine(vc, coords.getMinX(), coords.getMaxY(), coords.getMaxX(), coords.getMaxY()));
		}
		if (settings.getBoolean("t_line")) {
			g.setStroke(new BasicStroke((float)scaleFor(vc, settings.getDouble("t_line_width")), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
			g.setColor(settings.getColor("t_line_color"));
			g.draw(makeLine(vc, coords.getMinX(), coords.getMinY(), coords.getMaxX(), coords.getMinY()));
		}
		if (settings.getBoolean("l_line")) {
			g.setStroke(new BasicStroke((float)scaleFor(vc, settings.getDouble("l_line_width")), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
			g.setColor(settings.getColor("l_line_color"));
			g.draw(makeLine(vc, coords.getMinX(), coords.getMinY(), coords.getMinX(), coords.getMaxY()));
		}
		if (settings.getBoolean("r_line")) {
			g.setStroke(new BasicStroke((float)scaleFor(vc, settings.getDouble("r_line_width")), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
			g.setColor(settings.getColor("r_line_color"));
			g.draw(makeLine(vc, coords.getMaxX(), coords.getMinY(), coords.getMaxX(), coords.getMaxY()));
		}
	}
}
