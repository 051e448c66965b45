/*
 * Converts between data values and pixel positions of a plot area, and paints that plot, with
 * zooming, panning and hit testing built on the same mapping. Every conversion interpolates
 * linearly in the space produced by each axis's Scale2 transform. viewport holds the data limits
 * and createTransform supplies the pixel rectangle, with Y growing downward. Every limit change
 * goes through setLimits, which persists the limits and triggers repaints; paint reloads the
 * scales and limits from the axes settings before drawing. paint layers the background, the series
 * up to the last container item, the grid, the remaining series and the ticks, then, clipped to
 * the plot, point markers and the selected interval set. visibleFilter and selectedSet are shared
 * state: the first decides which x values use contrast colors, the second which intervals hit
 * tests and decorations see.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps between data coordinates and pixel coordinates of the plot area and paints the plot's
 * background, series, markers, annotations and interval decorations.
 * <p>
 * Also provides zooming and panning of the current limits.
 * </p>
 */
public final class PlotRenderer implements PlotTransform {
	/**
	 * Scale type indices read from the "x_type" and "y_type" settings by refreshScales, used to
	 * pick xScale and yScale from ColorScaleRegistry; ensureLimitsPositive and paintAnnotation
	 * branch on these values.
	 */
	private int xType = 0;
	private int yType = 0;
	/**
	 * Transforms applied before every linear interpolation between data and pixels; replaced by
	 * refreshScales, which the constructor and every paint call.
	 */
	private Scale2 xScale = LinearScale.getInstance();
	private Scale2 yScale = LinearScale.getInstance();
	private final double padX = 4.0;
	private final double padY = 4.0;
	/**
	 * Color of the widened copy painted beneath a selected series by paintLineSeries and
	 * paintFilledSeries.
	 */
	public static final Color defaultColor = PlotItem.highlightColor;
	private final PlotWindow dataset;
	private final DrawingCanvas controller;
	private final Axes2 document;
	private final AxesStyle settings;
	private final AxisPainter rubberBand;
	/**
	 * Data limits as (minX, minY, maxX, maxY); panX and panY handle a max below the min.
	 * loadViewport overwrites this from the settings at the start of every paint, so a change made
	 * only to this field, such as those of ensureLimitsPositive, lasts for that paint alone.
	 */
	private DoubleRect viewport = new DoubleRect(0.0, 0.0, 1.0, 1.0);
	// the interval set whose cursors are shown
	private Canvas selectedSet = null;
	// points outside this set are drawn with contrast colors
	private Canvas visibleFilter = null;
	/**
	 * When true, findIntervalAt and findIntervalEdge report intervals of selectedSet, and paint
	 * passes solid black instead of translucent grey to paintErrorBars.
	 */
	private boolean showHandles = false;
	private boolean zoomLocked = false;
	private boolean limitsLocked = false;
	final AxesElement eventSource;
	/**
	 * Per-item renderers for ColorMapCurve annotations; paint prunes it to the current series list
	 * and dispose releases them.
	 */
	private final RendererCache annotationRenderer;
	private static final Color frameColor = new Color(0.3F, 0.4F, 0.6F, 0.9F);
	/**
	 * Fill color of every corner wedge drawn by fillArc.
	 */
	private static final Color cornerColor = new Color(0.5F, 0.6F, 1.0F, 0.7F);

	/**
	 * settings must be assigned before refreshScales and loadViewport, since both read from it. A
	 * listener wrapping this renderer is added to the axes style, and rubberBand and
	 * annotationRenderer are created last because they also receive this instance.
	 */
	public PlotRenderer(PlotWindow dataset, DrawingCanvas controller, Axes2 document,
			AxesElement eventSource) {
		this.dataset = dataset;
		this.controller = controller;
		this.document = document;
		this.settings = document.getStyle();
		refreshScales();
		loadViewport();
		this.eventSource = eventSource;
		this.document.getStyle().addListener(new DrawingUndoAction(this));
		this.rubberBand = new AxisPainter(this);
		this.annotationRenderer = new RendererCache(this);
	}

	/**
	 * Passes the point index to the dialog open for the document's owner node, if that dialog
	 * listens for indices; negative indices are ignored.
	 */
	void highlightItem(int index) {
		AxesGroup item = this.document.findOwnerNode();
		BaseDialog dlg = this.dataset.getController().getDialogFor(item);
		if (dlg instanceof IndexListener && (index >= 0)) {
			IndexListener listener = (IndexListener) dlg;
			listener.indexChanged(index);
		}
	}

	/**
	 * Notifies the same dialog through changed() instead of with an index, with no index check.
	 */
	void clearHighlight() {
		AxesGroup item = this.document.findOwnerNode();
		BaseDialog dlg = this.dataset.getController().getDialogFor(item);
		if (dlg instanceof IndexListener) {
			IndexListener listener = (IndexListener) dlg;
			listener.changed();
		}
	}

	/**
	 * Inverse of toScreenX: the pixel offset from the left edge is scaled by the ratio of the
	 * transformed data span to the pixel width, added to the transformed minimum and mapped back
	 * through the inverse transform. Example on a linear scale with limits 0..10 and bounds
	 * 50..250: x = 150 gives 100 * 10 / 200 + 0 = 5.
	 */
	public double dataXFromPixel(DoubleRect bounds, double x) {
		double scaledSpan = xScale.transform(viewport.getMaxX()) - xScale.transform(viewport.getMinX());
		double boundsSpan = bounds.getMaxX() - bounds.getMinX();
		double unscaledOffset = x - bounds.getMinX();
		return xScale.inverse(unscaledOffset * scaledSpan / boundsSpan + xScale.transform(viewport.getMinX()));
	}

	/**
	 * Y counterpart with pixels growing downward: the offset is measured from the top edge,
	 * negative below it, and added to the transformed maximum. Example with limits 0..100 and
	 * bounds 10..210: y = 160 gives (10 - 160) * 100 / 200 + 100 = 25.
	 */
	public double dataYFromPixel(DoubleRect bounds, double y) {
		double scaledSpan = yScale.transform(viewport.getMaxY()) - yScale.transform(viewport.getMinY());
		double boundsSpan = bounds.getMaxY() - bounds.getMinY();
		double unscaledOffset = bounds.getMinY() - y;
		return yScale.inverse(unscaledOffset * scaledSpan / boundsSpan + yScale.transform(viewport.getMaxY()));
	}

	/**
	 * Converts against the pixel rectangle of the controller's current render state, not a
	 * caller-supplied one.
	 */
	public double toDataX(double x) {
		DoubleRect bounds = currentViewport();
		return dataXFromPixel(bounds, x);
	}

	public double toDataY(double y) {
		DoubleRect bounds = currentViewport();
		return dataYFromPixel(bounds, y);
	}

	public final DoublePoint pointToData(DoubleRect bounds, Point point) {
		double newx = dataXFromPixel(bounds, point.x);
		double newy = dataYFromPixel(bounds, point.y);
		return new DoublePoint(newx, newy);
	}

	public final DoublePoint pointToDataCurrent(Point point) {
		DoubleRect bounds = currentViewport();
		return pointToData(bounds, point);
	}

	int roundedPixelX(DoubleRect bounds, double value) {
		return (int) Math.round(toScreenX(bounds, value));
	}

	/**
	 * Takes its arguments in (value, bounds) order, the reverse of roundedPixelX.
	 */
	int roundedPixelY(double value, DoubleRect bounds) {
		return (int) Math.round(toScreenY(bounds, value));
	}

	/**
	 * Rounds each axis to the nearest whole pixel; hitTestItem uses it to compare against mouse
	 * positions.
	 */
	public final Point dataToPixel(DoubleRect bounds, DoublePoint dp) {
		return new Point(roundedPixelX(bounds, dp.getX()), roundedPixelY(dp.getY(), bounds));
	}

	@Override
	public final double toScreenX(DoubleRect bounds, double toConvert) {
		double start = bounds.getMinX();
		double axisLogMin = xScale.transform(viewport.getMinX());
		double axisLogMax = xScale.transform(viewport.getMaxX());
		double axisLogValue = xScale.transform(toConvert);
		return start + (axisLogValue - axisLogMin) * (bounds.getMaxX() - bounds.getMinX()) / (axisLogMax - axisLogMin);
	}

	@Override
	public final double toScreenY(DoubleRect bounds, double toConvert) {
		// Starts from the bottom edge and subtracts, so larger values appear higher. Example with
		// limits 0..100 and bounds 10..210: 25 maps to 210 - 25 * 200 / 100 = 160.
		double start = bounds.getMaxY();
		double axisLogMin = yScale.transform(viewport.getMinY());
		double axisLogMax = yScale.transform(viewport.getMaxY());
		double axisLogValue = yScale.transform(toConvert);
		return start - (axisLogValue - axisLogMin) * (bounds.getMaxY() - bounds.getMinY()) / (axisLogMax - axisLogMin);
	}

	/**
	 * Single path for every zoom, pan and reset: the new rectangle is stored, listeners are told
	 * to repaint, the limits are persisted and the views are refreshed.
	 */
	public void setLimits(double xmin, double ymin, double xmax, double ymax) {
		// Infinite limits become plus or minus Double.MAX_VALUE, so the span test below and the
		// stored rectangle hold finite numbers.
		xmin = clampInfinite(xmin);
		xmax = clampInfinite(xmax);
		ymin = clampInfinite(ymin);
		ymax = clampInfinite(ymax);
		// limits whose relative span is too small are ignored
		if (Math.abs((xmax - xmin) / xmin) > 2.3283064376228985e-10
				&& Math.abs((ymax - ymin) / ymin) > 2.3283064376228985e-10) {
			// The test divides each span by its own lower limit. Limits 100 and 100.00001 give a
			// ratio of 1e-7 and pass. A zero lower limit with a nonzero span gives an infinite
			// ratio and also passes. Two equal zero limits give NaN, which fails, and the call
			// then changes nothing.
			viewport = new DoubleRect(xmin, ymin, xmax, ymax);
			this.controller.fireRepaintListeners();
			// With handles visible and a valid document the change goes through ScaleChange with
			// the dataset. Otherwise the four settings are written directly, which is where
			// loadViewport reads them back on the next paint.
			if (this.controller.isHandlesVisible() && this.document.isValid()) {
				ScaleChange.change(this.dataset, this.document, xmin, ymin, xmax, ymax);
			} else {
				settings.putDouble("x_min", xmin);
				settings.putDouble("x_max", xmax);
				settings.putDouble("y_min", ymin);
				settings.putDouble("y_max", ymax);
			}
			this.controller.refreshViews();
		}
	}

	/**
	 * Applies the document's automatic limits through setLimits, so the same span check and
	 * persistence apply.
	 */
	public void resetLimits() {
		DoubleRect autolimits = this.document.getAutoLimits();
		this.setLimits(autolimits.getMinX(), autolimits.getMinY(), autolimits.getMaxX(), autolimits.getMaxY());
	}

	/**
	 * Positive infinity becomes Double.MAX_VALUE and negative infinity becomes -Double.MAX_VALUE;
	 * finite values and NaN pass through unchanged.
	 */
	private static double clampInfinite(double value) {
		if (Double.isInfinite(value)) {
			value = (value >= 0) ? Double.MAX_VALUE : (-Double.MAX_VALUE);
		}
		return value;
	}

	/**
	 * Re-reads the type indices and resolves them to transforms; the existing viewport is then
	 * interpreted through the new transforms.
	 */
	public void refreshScales() {
		xType = settings.getInt("x_type");
		yType = settings.getInt("y_type");
		xScale = ColorScaleRegistry.getModelByIndex(xType);
		yScale = ColorScaleRegistry.getModelByIndex(yType);
	}

	/**
	 * Replaces viewport with the limits stored in the settings, discarding any change made only to
	 * the field.
	 */
	public void loadViewport() {
		double x_min = settings.getDouble("x_min");
		double y_min = settings.getDouble("y_min");
		double x_max = settings.getDouble("x_max");
		double y_max = settings.getDouble("y_max");
		viewport = new DoubleRect(x_min, y_min, x_max, y_max);
	}

	/**
	 * Zooms about data 0 on each axis whose visible range contains it, otherwise about that
	 * range's center.
	 */
	public void zoomAboutCenter(double scale) {
		zoomAround(valueOrZero(getTransform().getRangeX()), valueOrZero(getTransform().getRangeY()), scale);
	}

	/**
	 * Each limit moves toward the anchor by dividing its transformed distance from the anchor by
	 * scale, so the anchor keeps its pixel position. Example on a linear axis with limits 0..10,
	 * anchor 4 and scale 2: the new limits are 4 - 4 / 2 = 2 and 4 + 6 / 2 = 7. A scale above 1
	 * zooms in, below 1 zooms out.
	 */
	public void zoomAround(double x, double y, double scale) {
		double x_min = xScale.inverse(xScale.transform(x) - (xScale.transform(x) - xScale.transform(this.getTransform().getMinX())) / scale);
		double x_max = xScale.inverse(xScale.transform(x) + (xScale.transform(this.getTransform().getMaxX()) - xScale.transform(x)) / scale);
		double y_min = yScale.inverse(yScale.transform(y) - (yScale.transform(y) - yScale.transform(this.getTransform().getMinY())) / scale);
		double y_max = yScale.inverse(yScale.transform(y) + (yScale.transform(this.getTransform().getMaxY()) - yScale.transform(y)) / scale);
		setLimits(x_min, y_min, x_max, y_max);
	}

	/**
	 * Zooms only the X limits, about 0 or the range center, and keeps the Y limits.
	 */
	public void zoomX(double scale) {
		zoomAtX(valueOrZero(this.getTransform().getRangeX()), scale);
	}

	public void zoomY(double scale) {
		zoomAtY(valueOrZero(this.getTransform().getRangeY()), scale);
	}

	/**
	 * Chooses 0 as the anchor whenever the range includes it, so the zero line stays in place;
	 * otherwise the center of the range.
	 */
	private double valueOrZero(Range range) {
		return range.contains(0.0) ? 0.0 : range.getCenter();
	}

	/**
	 * Same per-limit formula as zoomAround, applied to X only; the current Y limits are passed
	 * through unchanged.
	 */
	public void zoomAtX(double value, double scalex) {
		double x_min = xScale.inverse(xScale.transform(value) - (xScale.transform(value) - xScale.transform(this.getTransform().getMinX())) / scalex);
		double x_max = xScale.inverse(xScale.transform(value) + (xScale.transform(this.getTransform().getMaxX()) - xScale.transform(value)) / scalex);
		setLimits(x_min, this.getTransform().getMinY(), x_max, this.getTransform().getMaxY());
	}

	/**
	 * Y-only counterpart of zoomAtX, keeping the current X limits.
	 */
	public void zoomAtY(double value, double scaley) {
		double y_min = yScale.inverse(yScale.transform(value) - (yScale.transform(value) - yScale.transform(this.getTransform().getMinY())) / scaley);
		double y_max = yScale.inverse(yScale.transform(value) + (yScale.transform(this.getTransform().getMaxY()) - yScale.transform(value)) / scaley);
		setLimits(this.getTransform().getMinX(), y_min, this.getTransform().getMaxX(), y_max);
	}

	/**
	 * Shifts both X limits by numTicks steps in transformed space. The step is the tick spacing
	 * reported by rubberBand, passed through the X transform.
	 */
	public void panX(int numTicks) {
		// the idea is to shift both end points by same number of ticks.
		double xrange = xScale.transform(this.rubberBand.getXScale());
		double xmin = xScale.transform(this.getTransform().getMinX());
		double xmax = xScale.transform(this.getTransform().getMaxX());
		// Nothing happens when the step is zero or not finite, or the limits are not finite or
		// equal; these conditions also make sure the halving loop below ends.
		if (xrange != 0 && Double.isFinite(xrange) && Double.isFinite(xmin) && Double.isFinite(xmax) && xmax - xmin != 0) {
			// use at least ten steps across the visible range
			while (Math.abs((xmax - xmin) / xrange) < 10) {
				// Example: a visible span of 100 with a step of 20 gives only 5 steps, so the step
				// halves to 10, which gives exactly 10 steps and ends the loop.
				xrange = xrange / 2;
			}
			double shift = (xrange * numTicks);
			// On a reversed axis, where max is below min, the shift is negated so a given numTicks
			// moves the view the same way on screen. The shift is subtracted from both limits, so
			// a positive numTicks moves a normal axis toward lower values.
			if (xmax < xmin) {
				shift = -shift;
			}
			setLimits(xScale.inverse(xmin - shift), this.getTransform().getMinY(), xScale.inverse(xmax - shift), this.getTransform().getMaxY());
		}
	}

	/**
	 * Y counterpart of panX, stepping by the Y tick spacing from rubberBand.
	 */
	public void panY(int numTicks) {
		// the idea is to shift both end points by same number of ticks.
		double yrange = yScale.transform(this.rubberBand.getYScale());
		double ymin = yScale.transform(this.getTransform().getMinY());
		double ymax = yScale.transform(this.getTransform().getMaxY());
		if (yrange != 0 && Double.isFinite(yrange) && Double.isFinite(ymin) && Double.isFinite(ymax) && ymax - ymin != 0) {
			// use at least ten steps across the visible range
			while (Math.abs((ymax - ymin) / yrange) < 10) {
				yrange = yrange / 2;
			}
			double shift = (yrange * numTicks);
			if (ymax < ymin) {
				shift = -shift;
			}
			setLimits(this.getTransform().getMinX(), yScale.inverse(ymin - shift), this.getTransform().getMaxX(), yScale.inverse(ymax - shift));
		}
	}

	/**
	 * Shifts the passed limits, not the current ones, opposite to the pointer's movement in
	 * transformed space, so the data under the pointer follows it. Example on linear axes: a move
	 * from x 3 to x 5 with passed limits 0..10 gives new limits -2..8.
	 */
	public void panByDelta(DoublePoint old_pt, DoublePoint new_pt, double min_x, double min_y, double max_x, double max_y) {
		double deltax = xScale.transform(new_pt.getX()) - xScale.transform(old_pt.getX());
		double deltay = yScale.transform(new_pt.getY()) - yScale.transform(old_pt.getY());
		setLimits(xScale.inverse(xScale.transform(min_x) - deltax), yScale.inverse(yScale.transform(min_y) - deltay), xScale.inverse(xScale.transform(max_x) - deltax), yScale.inverse(yScale.transform(max_y) - deltay));
	}

	/**
	 * Pixel rectangle of the plot for the controller's current render state.
	 */
	public DoubleRect currentViewport() {
		return createTransform(controller.getRenderState());
	}

	@Override
	public DoubleRect createTransform(ViewContext ctx) {
		Dimension d = ctx.getSize();
		if (ctx.getPlot().fullPage) {
			Scale scale = controller.getScale();
			// Example: a 1000 by 600 component at scale 1 gives the rectangle from 60, 10 to 980,
			// 575.
			return new DoubleRect(60 * scale.getScaleX(), 10 * scale.getScaleY(), d.width - 20 * scale.getScaleX(), d.height - 25 * scale.getScaleY());
		}
		double pluspadtopplotx = ctx.toPixelX(settings.getAbsoluteX());
		double pluspadbottomplotx = ctx.toPixelX(settings.getAbsoluteX() + settings.getAbsoluteWidth());
		double pluspadtopploty = ctx.toPixelY(settings.getAbsoluteY());
		double pluspadbottomploty = ctx.toPixelY(settings.getAbsoluteY() + settings.getAbsoluteHeight());
		// keep the plot area within ten times the component size
		if (pluspadtopplotx > 10 * d.width) {
			// Only the upper side is limited: with a component width of 800, an edge computed at
			// 9000 px becomes 8000, while edges below zero are kept.
			pluspadtopplotx = 10 * d.width;
		}
		if (pluspadtopploty > 10 * d.height) {
			pluspadtopploty = 10 * d.height;
		}
		if (pluspadbottomplotx > 10 * d.width) {
			pluspadbottomplotx = 10 * d.width;
		}
		if (pluspadbottomploty > 10 * d.height) {
			pluspadbottomploty = 10 * d.height;
		}
		return new DoubleRect(pluspadtopplotx, pluspadtopploty, pluspadbottomplotx, pluspadbottomploty);
	}

	/**
	 * Returns the first match in series order, then point order. Only visible Curve items whose
	 * function exposes points are checked, and a point matches when NodeMarker considers its
	 * rounded pixel position near where. null means nothing matched.
	 */
	public IndexedPlotItem hitTestItem(Point where) {
		DoubleRect bounds = currentViewport();
		for (CurveSeries item : (List<CurveSeries>) document.getSeries()) {
			if (item instanceof Curve == false) {
				continue;
			}
			Curve curve = (Curve) item;
			if (curve.isVisible() == false || curve.getFunction().getPoints() == null) {
				continue;
			}
			DoublePoint[] points = curve.getFunction().getPoints();
			for (int i = 0; i < points.length; i++) {
				DoublePoint pt = points[i];
				Point pp = dataToPixel(bounds, pt);
				if (NodeMarker.isNear(pp, where)) {
					return new IndexedPlotItem(curve, i);
				}
			}
		}
		return null;
	}

	/**
	 * Draws one frame of the plot in layers. Most layers work on their own Graphics2D copy, so
	 * their hints and clips stay local to that layer.
	 */
	public void paint(Graphics2D scratchG2, ViewContext ctx) {
		RenderOptions options = ctx.getPlot();
		Dimension d1 = ctx.getSize();
		DoubleRect bounds = createTransform(ctx);
		// Scales and limits are reloaded from the settings on every paint, so changes to the
		// settings show up without further calls. bounds does not depend on them, so it can be
		// computed first.
		refreshScales();
		loadViewport();
		// Renderers for items no longer in the series list are pruned, even when the size check
		// below stops painting.
		annotationRenderer.retainRenderers(document.getSeries());
		// A plot area under one pixel wide or high paints nothing at all, not even ticks.
		if (bounds.getMaxX() - bounds.getMinX() < 1) {
			return;
		}
		if (bounds.getMaxY() - bounds.getMinY() < 1) {
			return;
		}
		ensureLimitsPositive();
		// Background, series and grid are skipped when either data range has zero length, which
		// would zero the divisor of the pixel mapping; the ticks below are still painted.
		if (getTransform().getRangeX().getLength() != 0 && getTransform().getRangeY().getLength() != 0) {
			// Layer order is background fill, series up to and including the last container item,
			// grid, then the remaining series, so the grid lies above container items and beneath
			// the rest.
			paintFill(scratchG2, d1, bounds);
			paintBeforeSelected(scratchG2, ctx, bounds);
			paintFill(scratchG2, ctx, bounds);
			paintAfterSelected(scratchG2, ctx, bounds);
		}
		Graphics2D g3 = (Graphics2D) scratchG2.create();
		// Crisp output turns antialiasing off and normalizes strokes for the ticks, as paintFill
		// does for the grid.
		if (options.crisp) {
			g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
			/* for sharper lines */
			g3.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_NORMALIZE);
		}
		rubberBand.paintTicks(g3, ctx, bounds);
		g3.dispose();
		// When exporting with no selected interval set nothing more is drawn. When exporting with
		// a set, only paintErrorBars runs, because point markers are skipped during export.
		if (options.exporting && (selectedSet == null)) {
			return;
		}
		Graphics2D mygraphics1 = (Graphics2D) scratchG2.create();
		mygraphics1.clip(new Rectangle2D.Double(bounds.getMinX(),
			bounds.getMinY(),
			bounds.getWidth(),
			bounds.getHeight()));
		if (options.exporting == false) {
			paintMarkers(mygraphics1, ctx);
		}
		mygraphics1.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// paintErrorBars receives selectedSet, the controller's tint color, and solid black while
		// handles are shown or translucent grey otherwise, all drawn without antialiasing inside
		// the plot clip.
		rubberBand.paintErrorBars(mygraphics1,
			ctx,
			selectedSet,
			this.controller.tintColor,
			showHandles ? new Color(0.0f, 0.0f, 0.0f) : new Color(0.5f, 0.5f, 0.5f, 0.7f));
		mygraphics1.dispose();
	}

	/**
	 * Paints the grid through rubberBand on a copy of g, with the same crisp hints as the ticks;
	 * it is chosen over the background paintFill by its ViewContext parameter.
	 */
	private void paintFill(Graphics2D g, ViewContext ctx, DoubleRect bounds) {
		Graphics2D g3 = (Graphics2D) g.create();
		if (ctx.getPlot().crisp) {
			g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
			/* for sharper lines */
			g3.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_NORMALIZE);
		}
		rubberBand.paintGrid(g3, ctx, bounds);
		g3.dispose();
	}

	// a logarithmic axis needs positive limits
	private void ensureLimitsPositive() {
		// Type 1 limits are repaired in the field only, not in the settings, so the repair is
		// repeated on every paint after loadViewport. Example: X limits -5..-1 first get max 1.0,
		// then min Double.MIN_VALUE, giving Double.MIN_VALUE..1.0.
		if (getXType() == 1) {
			DoubleRect bounds = getTransform();
			if (bounds.getMaxX() <= 0) {
				setViewport(new DoubleRect(bounds.getMinX(), bounds.getMinY(), 1.0, bounds.getMaxY()));
			}
			if (bounds.getMinX() <= 0) {
				// The max is read back from the field, so a max repaired just above is kept;
				// bounds still holds the earlier rectangle.
				setViewport(new DoubleRect(Double.MIN_VALUE, bounds.getMinY(), getTransform().getMaxX(), bounds.getMaxY()));
			}
		}
		if (getYType() == 1) {
			DoubleRect bounds = getTransform();
			if (bounds.getMaxY() <= 0) {
				setViewport(new DoubleRect(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), 1.0));
			}
			if (bounds.getMinY() <= 0) {
				setViewport(new DoubleRect(bounds.getMinX(), Double.MIN_VALUE, bounds.getMaxX(), getTransform().getMaxY()));
			}
		}
	}

	/**
	 * Draws a NodeMarker at every point of each visible Curve whose function exposes points, in
	 * the curve's color and with the overlay's highlight; paint calls it only when not exporting,
	 * inside the plot clip.
	 */
	public void paintMarkers(Graphics2D g, ViewContext ctx) {
		DoubleRect bounds = createTransform(ctx);
		for (CurveSeries item : (List<CurveSeries>) document.getSeries()) {
			if (item instanceof Curve == false) {
				continue;
			}
			Curve curve = (Curve) item;
			if (curve.isVisible() == false || curve.getFunction().getPoints() == null) {
				continue;
			}
			DoublePoint[] points = curve.getFunction().getPoints();
			if (points == null) {
				continue;
			}
			for (int i = 0; i < points.length; i++) {
				Point2D.Double pt;
				pt = new Point2D.Double(toScreenX(bounds, points[i].getX()), toScreenY(bounds, points[i].getY()));
				NodeMarker.drawMarker(g,
					curve.getColor(),
					pt,
					ctx.getOverlay().getHighlight());
			}
		}
	}

	/**
	 * Marks the plot corners with 30-pixel pie wedges of 45 degrees, each centered on a corner and
	 * clipped to the plot so only the inside part shows. Each edge whose line setting is on gets a
	 * wedge beside it at both of its ends; when all four settings are off, all eight wedges are
	 * drawn.
	 */
	public void paintCornerMarks(Graphics2D g, Dimension d) {
		DoubleRect bounds = currentViewport();
		Graphics2D g1 = (Graphics2D) g.create();
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int x = (int) Math.round(bounds.getMinX());
		int y = (int) Math.round(bounds.getMinY());
		int right = (int) Math.round(bounds.getMaxX());
		int bottom = (int) Math.round(bounds.getMaxY());
		// The +1 keeps the pixels of the right and bottom edges inside the clip.
		g1.clipRect(x, y, right - x + 1, bottom - y + 1);
		int arcRadius = 30;
		if (settings.getBoolean("l_line")) {
			// Arc2D angles run counterclockwise from the positive x axis, with 90 pointing up on
			// screen, so -90..-45 at the top-left corner and 45..90 at the bottom-left corner both
			// lie just inside the left edge.
			fillArc(g1, x - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, -90, 45);
			fillArc(g1, x - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 45, 45);
		}
		if (settings.getBoolean("r_line")) {
			fillArc(g1, right - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, -135, 45);
			fillArc(g1, right - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 90, 45);
		}
		if (settings.getBoolean("t_line")) {
			fillArc(g1, x - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, -45, 45);
			fillArc(g1, right - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, 180, 45);
		}
		if (settings.getBoolean("b_line")) {
			fillArc(g1, x - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 0, 45);
			fillArc(g1, right - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 135, 45);
		}
		if (settings.getBoolean("l_line") == false && settings.getBoolean("r_line") == false
				&& settings.getBoolean("t_line") == false
				&& settings.getBoolean("b_line") == false) {
			fillArc(g1, x - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, -90, 45);
			fillArc(g1, x - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, -45, 45);
			fillArc(g1, x - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 45, 45);
			fillArc(g1, x - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 0, 45);
			fillArc(g1, right - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, -135, 45);
			fillArc(g1, right - arcRadius / 2, y - arcRadius / 2, arcRadius, arcRadius, 180, 45);
			fillArc(g1, right - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 90, 45);
			fillArc(g1, right - arcRadius / 2, bottom - arcRadius / 2, arcRadius, arcRadius, 135, 45);
		}
		g1.dispose();
	}

	/**
	 * The last argument is the angular extent in degrees, not an end angle; every call here passes
	 * 45.
	 */
	private static void fillArc(Graphics2D g, int x, int y, int width, int height, int start, int end) {
		Arc2D.Double arc = new Arc2D.Double(x, y, width, height, start, end, Arc2D.PIE);
		g.setColor(cornerColor);
		g.fill(arc);
	}

	/**
	 * Paints the series from index 0 through the last container item, if there is one; paint draws
	 * the grid after this.
	 */
	private void paintBeforeSelected(Graphics2D g, ViewContext ctx, DoubleRect bounds) {
		int last = lastVisibleIndex();
		if (last >= 0) {
			paintSeriesRange(g, ctx, bounds, 0, last);
		}
	}

	/**
	 * Paints the rest of the list, starting after the last container item, or the whole list when
	 * there is none; an empty list gives an end index of -1, so nothing is painted.
	 */
	private void paintAfterSelected(Graphics2D g, ViewContext ctx, DoubleRect bounds) {
		int last = Math.max(lastVisibleIndex() + 1, 0);
		paintSeriesRange(g, ctx, bounds, last, document.getSeries().size() - 1);
	}

	/**
	 * Paints items start..end inclusive in list order, so later items cover earlier ones. All of
	 * them share one clipped copy of g with pure stroke control and antialiasing taken from the
	 * render options.
	 */
	private void paintSeriesRange(Graphics2D g, ViewContext ctx, DoubleRect bounds, int start, int end) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			ctx.getPlot().antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.clip(new Rectangle2D.Double(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight()));
		for (int i = start; i <= end; i++) {
			CurveSeries item = (CurveSeries) document.getSeries().get(i);
			paintSeries(g2, ctx, bounds, item);
		}
		g2.dispose();
	}

	/**
	 * Scans from the end and returns the index of the last item whose isContainer is true, or -1
	 * when no item is.
	 */
	private int lastVisibleIndex() {
		for (int i = document.getSeries().size() - 1; i >= 0; i--) {
			CurveSeries item = (CurveSeries) document.getSeries().get(i);
			if (item.isContainer()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Dispatches by runtime type, checked in this order: data-column series, function curves, then
	 * annotations; hidden items and other types draw nothing.
	 */
	private void paintSeries(Graphics2D g, ViewContext ctx, DoubleRect bounds, CurveSeries item) {
		if (item.isVisible() == false) {
			return;
		}
		if (item instanceof CurveItem) {
			paintLineSeries(g, ctx, bounds, (CurveItem) item);
		} else if (item instanceof Curve) {
			paintFilledSeries(g, ctx, bounds, (Curve) item);
		} else if (item instanceof ColorMapCurve) {
			this.paintAnnotation(g, ctx, (ColorMapCurve) item);
		}
	}

	private void paintLineSeries(Graphics2D g, ViewContext ctx, DoubleRect bounds, CurveItem item) {
		// A selected data series gets a copy drawn first with the same data, shifts, break and
		// connection settings. In the copy, error bars and drop lines are off, and line and
		// markers are on only if the original shows them.
		if (ctx.getPlot().exporting == false && item.isSelected()) {
			// a wider copy in the highlight color is painted below the series
			CurveItem clone = new CurveItem(item.getColumnPair());
			PlotStyle copy = clone.getStyle();
			copy.putDouble("xshift", item.getStyle().getDouble("xshift"));
			copy.putDouble("yshift", item.getStyle().getDouble("yshift"));
			copy.setColor(defaultColor);
			copy.putBoolean("connect_break", item.getStyle().getBoolean("connect_break"));
			copy.putBoolean("errx", false);
			copy.putBoolean("erry", false);
			copy.putBoolean("droph", false);
			copy.putBoolean("droph", false);
			copy.putBoolean("line", false);
			copy.putInt("connect_type1", item.getStyle().getInt("connect_type1"));
			copy.putBoolean("mark", false);
			if (item.getStyle().getBoolean("line")) {
				copy.putBoolean("line", true);
				// The copy's line is wider by the pixel length of 4 * sqrt(zoom); at zoom 4 that
				// is the pixel length of 8 units.
				copy.putDouble("width", item.getStyle().getDouble("width") + ctx.toPixelLength(4.0 * Math.sqrt(controller.getZoom())));
				copy.putDouble("bars_width", item.getStyle().getDouble("bars_width"));
			}
			if (item.getStyle().getBoolean("mark")) {
				copy.putBoolean("mark", true);
				copy.putInt("mark_type", item.getStyle().getInt("mark_type"));
				copy.putInt("mark_type1", item.getStyle().getInt("mark_type1"));
				copy.putInt("mark_every", item.getStyle().getInt("mark_every"));
				copy.putBoolean("mark_fill", item.getStyle().getBoolean("mark_fill"));
				copy.putBoolean("mark_edge_color_auto", false);
				copy.putBoolean("mark_fill_color_auto", false);
				copy.putColor("mark_edge_color", defaultColor);
				copy.putColor("mark_fill_color", defaultColor);
				copy.putDouble("mark_size", item.getStyle().getDouble("mark_size"));
				copy.putDouble("mark_width", item.getStyle().getDouble("mark_width") + ctx.toPixelLength(4.0 * Math.sqrt(controller.getZoom())));
			}
			// The copy is painted with desaturate true, so every one of its points uses the
			// highlight color and none switches to a contrast color.
			paintCurve(g, ctx, bounds, clone, true);
		}
		paintCurve(g, ctx, bounds, item, false);
	}

	private void paintFilledSeries(Graphics2D g, ViewContext ctx, DoubleRect bounds, Curve item) {
		// For a function curve, the copy keeps only the shifts, color, line flag and widened
		// width. It is filled and stroked by paintFillArea, then removed from the function's
		// listeners.
		if (ctx.getPlot().exporting == false && item.isSelected()) {
			// a wider copy in the highlight color is painted below the series
			Curve clone = new Curve(item.getFunction());
			PlotStyle copy = clone.getStyle();
			copy.putDouble("xshift", item.getStyle().getDouble("xshift"));
			copy.putDouble("yshift", item.getStyle().getDouble("yshift"));
			copy.setColor(defaultColor);
			copy.putBoolean("line", true);
			copy.putDouble("width", item.getStyle().getDouble("width") + ctx.toPixelLength(4.0 * Math.sqrt(controller.getZoom())));
			paintFillArea(g, ctx, bounds, clone);
			item.getFunction().removeListener((CurveListener) clone);
		}
		paintFillArea(g, ctx, bounds, item);
	}

	private void paintAnnotation(Graphics2D g, ViewContext p, ColorMapCurve item) {
		// Annotations are painted only when both type indices are 0. Any Throwable from the
		// renderer is printed and swallowed, so the remaining series still paint.
		if (getXType() == 0 && getYType() == 0) {
			try {
				annotationRenderer.getRenderer(item).paint(g, p);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the border of each visible, selected annotation; paint does not call this, so callers
	 * invoke it separately.
	 */
	public void paintAnnotations(Graphics2D g, ViewContext p) {
		for (CurveSeries item : (List<CurveSeries>) document.getSeries()) {
			if (item.isVisible() && item instanceof ColorMapCurve && item.isSelected()) {
				annotationRenderer.getRenderer((ColorMapCurve) item).drawBorder(g, p);
			}
		}
	}

	/**
	 * Draws a data-column series in three stages: first fill polygons and a connecting line (line
	 * types 0 and 1) or bars (line type 2), then drop lines and error bars, then markers. Points
	 * whose shifted x lies outside visibleFilter use contrast colors, and desaturate true treats
	 * every point as inside.
	 */
	private void paintCurve(Graphics2D g, ViewContext ctx, DoubleRect bounds, CurveItem item, boolean desaturate) {
		if (item == null || item.getColumnPair().getPointCount() == 0) {
			return;
		}
		ColumnPair data = item.getColumnPair();
		MarkerTypes style = (MarkerTypes) item.getStyle();
		double xshift = style.getDouble("xshift");
		double yshift = style.getDouble("yshift");
		// End cap styles for drop lines and error bars come from the application settings, not
		// from the series style.
		int dropCap = AppSettings.getSettings().getInt("end_decoration_drop");
		int errCap = AppSettings.getSettings().getInt("end_decoration_error");
		// When not exporting, the connecting line is drawn in pieces of at most 1024 points; when
		// exporting each run is drawn as one piece.
		int maxpts = ctx.getPlot().exporting ? Integer.MAX_VALUE : 1024;
		Graphics2D g3 = (Graphics2D) g.create();
		Color lineColor = style.getColor();
		Color lineColorSat = MarkerPainter.contrastColor(lineColor);
		int lineType = style.getInt("connect_type1");
		if (style.getBoolean("line")) {
			int startIndex = 0;
			// Skips leading points with a NaN coordinate; if every point has one, startIndex
			// equals the count and no line, fill or bar is drawn.
			while ((startIndex < data.getPointCount())
					&& (Double.isNaN(data.getXValue(startIndex)) || Double.isNaN(data.getYValue(startIndex)))) {
				startIndex++;
			}
			Color fillColor = style.getFillColorWithAlpha();
			Color fillColorSat = MarkerPainter.contrastColor(fillColor);
			float lineWidth = (float) ctx.snapWidth(style.getDouble("width"));
			if (lineType == 0 || lineType == 1) {
				if (startIndex < data.getPointCount()) {
					if (style.getBoolean("fill")) {
						// Fill paths get clip limits spanning the whole int range, so their
						// polygons are not cut at the plot edge; the graphics clip set in
						// paintSeriesRange still applies. The first argument is true for line type
						// 1.
						ClippedSmoothPath bo = new ClippedSmoothPath(lineType == 1, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE,
							Integer.MAX_VALUE, lineWidth, 128);
						int pendingStartIndex = startIndex;
						int pendingEndIndex = startIndex;
						// Runs of consecutive points with the same filter state are filled
						// separately, each in its own color; currentRangeInside is the state of
						// the open run and openCount counts its points.
						boolean currentRangeInside = desaturate || visibleFilter == null
							|| visibleFilter.contains(data.getXValue(startIndex) + xshift);
						int openCount = 0;
						for (int idx = startIndex; idx < data.getPointCount(); idx++) {
							double xcoord = data.getXValue(idx) + xshift;
							double ycoord = data.getYValue(idx) + yshift;
							boolean pointInside = desaturate || visibleFilter == null || visibleFilter.contains(xcoord);
							if (!Double.isNaN(xcoord) && !Double.isNaN(ycoord)) {
								// The filter state changes at this point, so the open run is
								// closed and filled and a new one starts. Leaving an outside run,
								// the point is first appended to it; leaving an inside run, the
								// new outside run starts at the inside run's last point. Adjacent
								// polygons therefore share their boundary point and leave no gap.
								if (currentRangeInside != pointInside) {
									if (currentRangeInside == false) {
										if (openCount == 0) {
											pendingStartIndex = idx;
											bo.startAt(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
										} else {
											bo.addPoint(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
										}
										pendingEndIndex = idx;
									}
									Point2D p = bo.getFinishedPath().getCurrentPoint();
									if (p != null) {
										// fill_type 0 closes down to the plot's bottom edge, 1
										// down to the pixel row of the shifted baseline y =
										// yshift, and 2 straight back to the start; other values
										// leave the path unclosed before it is filled.
										switch (style.getInt("fill_type")) {
											case 0: {
												double bottomY = bounds.getMaxY();
												bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingEndIndex) + xshift), bottomY);
												bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingStartIndex) + xshift), bottomY);
												bo.closePath();
												break;
											}
											case 1: {
												double zeroY = toScreenY(bounds, yshift);
												bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingEndIndex) + xshift), zeroY);
												bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingStartIndex) + xshift), zeroY);
												bo.closePath();
												break;
											}
											case 2:
												bo.closePath();
												break;
											default:
												break;
										}
										g3.setColor(currentRangeInside ? fillColor : fillColorSat);
										g3.fill(bo.getPath());
									}
									bo.reset();
									// An outside run starts at the last point of the finished run,
									// counted as one point; otherwise the new run starts empty and
									// the reprocessed point opens it.
									if (pointInside == false && p != null) {
										bo.startAt(p.getX(), p.getY());
										openCount = 1;
										pendingStartIndex = idx - 1;
									} else {
										openCount = 0;
										pendingStartIndex = idx - 1;
									}
									// revisit this point with the new range state
									idx--;
									currentRangeInside = pointInside;
								} else {
									if (openCount == 0) {
										pendingStartIndex = idx;
										bo.startAt(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
									} else {
										bo.addPoint(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
									}
									pendingEndIndex = idx;
									openCount++;
								}
							} else if (openCount > 1 && style.getBoolean("connect_break")) {
								switch (style.getInt("fill_type")) {
									case 0: {
										double bottomY = bounds.getMaxY();
										bo.finishSmooth();
										bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingEndIndex) + xshift), bottomY);
										bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingStartIndex) + xshift), bottomY);
										bo.closePath();
										break;
									}
									case 1: {
										double zeroY = toScreenY(bounds, yshift);
										bo.finishSmooth();
										bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingEndIndex) + xshift), zeroY);
										bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingStartIndex) + xshift), zeroY);
										bo.closePath();
										break;
									}
									case 2:
										bo.closePath();
										break;
									default:
										break;
								}
								g3.setColor(currentRangeInside ? fillColor : fillColorSat);
								g3.fill(bo.getPath());
								bo.reset();
								openCount = 0;
							} else if (openCount <= 1 && style.getBoolean("connect_break")) {
								bo.reset();
								openCount = 0;
							}
						}
						// Fills the run still open at the end of the data, provided it has at
						// least two points.
						if (openCount > 1) {
							switch (style.getInt("fill_type")) {
								case 0: {
									double bottomY = bounds.getMaxY();
									bo.finishSmooth();
									bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingEndIndex) + xshift), bottomY);
									bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingStartIndex) + xshift), bottomY);
									bo.closePath();
									break;
								}
								case 1: {
									double zeroY = toScreenY(bounds, yshift);
									bo.finishSmooth();
									bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingEndIndex) + xshift), zeroY);
									bo.getPath().lineTo(toScreenX(bounds, data.getXValue(pendingStartIndex) + xshift), zeroY);
									bo.closePath();
									break;
								}
								case 2:
									bo.closePath();
									break;
								default:
									break;
							}
							g3.setColor(currentRangeInside ? fillColor : fillColorSat);
							g3.fill(bo.getPath());
						}
					}
					// The line pass repeats the same run splitting with a path clipped to the plot
					// rectangle, and strokes it instead of filling it.
					ClippedSmoothPath okpath = new ClippedSmoothPath(lineType == 1, bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY(), lineWidth, 128);
					g3.setColor(lineColor);
					g3.setStroke(createStroke(style, lineWidth));
					boolean currentIsInside = desaturate || visibleFilter == null
						|| visibleFilter.contains(data.getXValue(startIndex) + xshift);
					int currentRangeCount = 0;
					for (int idx = startIndex; idx < data.getPointCount(); idx++) {
						double xcoord = data.getXValue(idx) + xshift;
						double ycoord = data.getYValue(idx) + yshift;
						boolean includeInRange = desaturate || visibleFilter == null || visibleFilter.contains(xcoord);
						// x == x is false only for NaN, so this is the same NaN test as in the
						// fill pass.
						if (xcoord == xcoord && ycoord == ycoord) {
							// On a state change, the boundary point ends an outside run before
							// that run is drawn, and a new outside run starts from the last point
							// drawn, so line pieces join without gaps; idx-- then reprocesses the
							// point in its new state.
							if (currentIsInside != includeInRange) {
								if (currentIsInside == false) {
									if (currentRangeCount == 0) {
										okpath.startAt(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
									} else {
										okpath.addPoint(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
									}
									currentRangeCount++;
								}
								g3.setColor(currentIsInside ? lineColor : lineColorSat);
								g3.draw(okpath.getFinishedPath());
								DoublePoint lastOkCoord = okpath.getCurrent();
								okpath.reset();
								if (includeInRange == false && lastOkCoord != null) {
									okpath.startAt(lastOkCoord.getX(), lastOkCoord.getY());
									currentRangeCount = 1;
								} else {
									currentRangeCount = 0;
								}
								// revisit this point with the new range state
								idx--;
								currentIsInside = includeInRange;
							} else {
								if (currentRangeCount == 0) {
									okpath.startAt(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
								} else {
									okpath.addPoint(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
								}
								// draw long paths in pieces
								if (++currentRangeCount >= maxpts) {
									// Example with 1024: after the 1024th point the piece is
									// drawn, and a new one starts at that same point with a count
									// of 1, so consecutive pieces stay connected.
									g3.setColor(currentIsInside ? lineColor : lineColorSat);
									g3.draw(okpath.getFinishedPath());
									okpath.reset();
									okpath.startAt(toScreenX(bounds, xcoord), toScreenY(bounds, ycoord));
									currentRangeCount = 1;
								}
							}
						} else if (currentRangeCount > 0 && style.getBoolean("connect_break")) {
							g3.setColor(currentIsInside ? lineColor : lineColorSat);
							g3.draw(okpath.getFinishedPath());
							okpath.reset();
							currentRangeCount = 0;
						}
					}
					// Draws whatever remains of the last piece, in the color of its filter state.
					g3.setColor(currentIsInside ? lineColor : lineColorSat);
					g3.draw(okpath.getFinishedPath());
				}
			} else if (lineType == 2) {
				if (style.getBoolean("line") && lineType == 2) {
					// Line type 2 draws one bar per point from the baseline y = yshift to the
					// value; its width reaches halfway to each neighbor, scaled by bars_width.
					Graphics2D g3line = (Graphics2D) g3.create();
					g3line.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
					g3line.setStroke(createStroke(style, lineWidth,
						BasicStroke.JOIN_MITER));
					double barWidthFactor = style.getDouble("bars_width");
					for (int idx = startIndex; idx < data.getPointCount(); idx++) {
						double xoffset;
						double xcoord = data.getXValue(idx) + xshift;
						double ycoord = data.getYValue(idx) + yshift;
						if (Double.isNaN(xcoord) || Double.isNaN(ycoord)) {
							continue;
						}
						// Half-gaps: minus uses the previous point and plus the next; with only
						// one neighbor, both sides use that neighbor's half-gap. Example with x =
						// 1, 2, 4 and bars_width 0.8: the middle bar spans 2 - 0.4 to 2 + 0.8, the
						// first 0.6 to 1.4 and the last 3.2 to 4.8. A lone point gets width 0.
						double minusOffset = 0;
						double plusOffset = 0;
						if (idx > startIndex) {
							xoffset = data.getXValue(idx - 1) + xshift;
							if (!Double.isNaN(xoffset)) {
								minusOffset = 0.5 * (xcoord - xoffset);
								plusOffset = 0.5 * (xcoord - xoffset);
							}
						}
						if (idx < data.getPointCount() - 1) {
							xoffset = data.getXValue(idx + 1) + xshift;
							if (!Double.isNaN(xoffset)) {
								plusOffset = 0.5 * (xoffset - xcoord);
								if (minusOffset == 0) {
									minusOffset = 0.5 * (xoffset - xcoord);
								}
							}
						}
						minusOffset *= barWidthFactor;
						plusOffset *= barWidthFactor;
						boolean includeInRange = desaturate || visibleFilter == null || visibleFilter.contains(xcoord);
						Rectangle oldClip = g3line.getClipBounds();
						double w = toScreenX(bounds, xcoord + plusOffset)
							- toScreenX(bounds, xcoord - minusOffset);
						// A zero pixel width draws a vertical line from baseline to value instead
						// of a rectangle.
						if (w != 0) {
							// A value equal to the baseline draws a horizontal line along the
							// baseline instead of a rectangle of zero height.
							if (ycoord != yshift) {
								double x = toScreenX(bounds, xcoord - minusOffset);
								double y = toScreenY(bounds, ycoord);
								double h = toScreenY(bounds, yshift)
									- toScreenY(bounds, ycoord);
								// A negative width or height, from a reversed axis or a value
								// below the baseline, is flipped so the rectangle's top-left
								// corner is at x, y.
								if (w < 0) {
									w = -w;
									x -= w;
								}
								if (h < 0) {
									h = -h;
									y -= h;
								}
								Rectangle2D bar = new Rectangle2D.Double(x, y, w, h);
								// Bars that miss the clip are skipped; a null clip means there is
								// no clipping.
								if (oldClip == null || bar.intersects(oldClip.x, oldClip.y,
										oldClip.width, oldClip.height)) {
									if (style.getBoolean("fill")) {
										g3line.setColor(includeInRange ? fillColor
												: fillColorSat);
										g3line.fill(bar);
									}
									g3line.setColor(includeInRange ? lineColor
											: lineColorSat);
									g3line.draw(bar);
								}
							} else {
								Line2D.Double middleBar = new Line2D.Double(toScreenX(bounds, xcoord - minusOffset),
									toScreenY(bounds, yshift),
									toScreenX(bounds, xcoord + plusOffset),
									toScreenY(bounds, yshift));
								if (oldClip == null || oldClip.intersectsLine(middleBar)) {
									g3line.setColor(includeInRange ? lineColor
											: lineColorSat);
									g3line.draw(middleBar);
								}
							}
						} else {
							Line2D.Double bar = new Line2D.Double(toScreenX(bounds, xcoord),
								toScreenY(bounds, yshift),
								toScreenX(bounds, xcoord),
								toScreenY(bounds, ycoord));
							if (oldClip == null || oldClip.intersectsLine(bar)) {
								g3line.setColor(includeInRange ? lineColor : lineColorSat);
								g3line.draw(bar);
							}
						}
					}
					g3line.dispose();
				}
			}
		}
		boolean show_mark = style.getBoolean("mark");
		boolean show_dropv = style.getBoolean("dropv");
		boolean show_droph = style.getBoolean("droph");
		boolean show_errx = data.hasXErrors() && style.getBoolean("errx");
		boolean show_erry = data.hasYErrors() && style.getBoolean("erry");
		boolean lineStylesVisible = style.getBoolean("line") || style.getBoolean("mark");
		// Marker edge color follows the line color when a line is drawn. Drop line and error bar
		// colors marked auto follow that edge color, but only while a line or markers are shown.
		Color mark_edge_color = style.getBoolean("line") ? lineColor
			: style.getColor("mark_edge_color");
		Color dropv_color = (lineStylesVisible && style.getBoolean("dropv_auto_color")) ? mark_edge_color
			: style.getColor("dropv_color");
		Color droph_color = (lineStylesVisible && style.getBoolean("droph_auto_color")) ? mark_edge_color
			: style.getColor("droph_color");
		Color dropv_color_sat = MarkerPainter.contrastColor(dropv_color);
		Color droph_color_sat = MarkerPainter.contrastColor(droph_color);
		Color errx_color = (lineStylesVisible && style.getBoolean("errx_auto_color")) ? mark_edge_color
			: style.getColor("errx_color");
		Color erry_color = (lineStylesVisible && style.getBoolean("erry_auto_color")) ? mark_edge_color
			: style.getColor("erry_color");
		Color errx_color_sat = MarkerPainter.contrastColor(errx_color);
		Color erry_color_sat = MarkerPainter.contrastColor(erry_color);
		double dropv_width = ctx.snapWidth(style.getDouble("dropv_width"));
		int dropv_style = style.getInt("dropv_style");
		BasicStroke dropv_stroke;
		// Style 0 is solid; any other style uses its dash pattern scaled by the stroke width.
		if (dropv_style == 0) {
			dropv_stroke = new BasicStroke((float) dropv_width, dropCap, BasicStroke.JOIN_ROUND,
				10.0F);
		} else {
			dropv_stroke = new BasicStroke((float) dropv_width, dropCap, BasicStroke.JOIN_ROUND,
				10.0F,
				PlotStyle.scaleDashPattern(dropv_style, (float) dropv_width),
				0.0F);
		}
		double droph_width = ctx.snapWidth(style.getDouble("droph_width"));
		int droph_style = style.getInt("droph_style");
		BasicStroke droph_stroke;
		if (droph_style == 0) {
			droph_stroke = new BasicStroke((float) droph_width, dropCap, BasicStroke.JOIN_ROUND,
				10.0F);
		} else {
			droph_stroke = new BasicStroke((float) droph_width, dropCap, BasicStroke.JOIN_ROUND,
				10.0F,
				PlotStyle.scaleDashPattern(droph_style, (float) droph_width),
				0.0F);
		}
		BasicStroke errx_stroke = new BasicStroke((float) ctx.snapWidth((float) style.getDouble("errx_width")), errCap, BasicStroke.JOIN_ROUND);
		BasicStroke erry_stroke = new BasicStroke((float) ctx.snapWidth((float) style.getDouble("erry_width")), errCap, BasicStroke.JOIN_ROUND);
		// Cap widths act as half-lengths: each cap extends this far on both sides of the bar end.
		double errx_cap_width = ctx.toPixelWidth(style.getDouble("errx_cap_width"));
		double erry_cap_width = ctx.toPixelWidth(style.getDouble("erry_cap_width"));
		if (show_mark || show_dropv || show_droph || show_errx || show_erry) {
			g3.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_NORMALIZE);
			int mark_every = style.getInt("mark_every");
			// Pixel position of data 0, clamped into the plot, so drop lines end at the zero axis,
			// or at the plot edge when 0 is off screen; with y = 0 below the plot, vertical drop
			// lines end at the bottom edge.
			double origx = Math.min(Math.max(toScreenX(bounds, 0.0), bounds.getMinX()), bounds.getMaxX());
			double origy = Math.min(Math.max(toScreenY(bounds, 0.0), bounds.getMinY()), bounds.getMaxY());
			GeneralPath tempPath = new GeneralPath();
			// Only every mark_every-th point, starting with the first, gets drop lines and error
			// bars, matching the points paintMarks draws.
			for (int idx = 0; idx < data.getPointCount(); idx += mark_every) {
				double xcoord = data.getXValue(idx) + xshift;
				double ycoord = data.getYValue(idx) + yshift;
				if (Double.isNaN(xcoord) || Double.isNaN(ycoord)) {
					continue;
				}
				double px = toScreenX(bounds, xcoord);
				double py = toScreenY(bounds, ycoord);
				boolean includeInRange = desaturate || visibleFilter == null || visibleFilter.contains(xcoord);
				if (show_dropv) {
					tempPath.reset();
					tempPath.moveTo(px, py);
					tempPath.lineTo(px, origy);
					g3.setColor(includeInRange ? dropv_color : dropv_color_sat);
					g3.setStroke(dropv_stroke);
					g3.draw(tempPath);
				}
				if (show_droph) {
					tempPath.reset();
					tempPath.moveTo(px, py);
					tempPath.lineTo(origx, py);
					g3.setColor(includeInRange ? droph_color : droph_color_sat);
					g3.setStroke(droph_stroke);
					g3.draw(tempPath);
				}
				if (show_errx) {
					g3.setColor(includeInRange ? errx_color : errx_color_sat);
					g3.setStroke(errx_stroke);
					// Plus and minus errors are drawn as separate paths from the point, and a NaN
					// error skips only its own side.
					double err = data.computeXErrorPlus(idx);
					if (!Double.isNaN(err)) {
						double newpx = toScreenX(bounds, xcoord + err);
						tempPath.reset();
						tempPath.moveTo(px, py);
						tempPath.lineTo(newpx, py);
						if (errx_cap_width > 0) {
							tempPath.moveTo(newpx, py - errx_cap_width);
							tempPath.lineTo(newpx, py + errx_cap_width);
						}
						g3.draw(tempPath);
					}
					err = data.computeXErrorMinus(idx);
					if (!Double.isNaN(err)) {
						double newpx = toScreenX(bounds, xcoord - err);
						tempPath.reset();
						tempPath.moveTo(px, py);
						tempPath.lineTo(newpx, py);
						if (errx_cap_width > 0) {
							tempPath.moveTo(newpx, py - errx_cap_width);
							tempPath.lineTo(newpx, py + errx_cap_width);
						}
						g3.draw(tempPath);
					}
				}
				if (show_erry) {
					g3.setColor(includeInRange ? erry_color : erry_color_sat);
					g3.setStroke(erry_stroke);
					double err = data.computeYErrorPlus(idx);
					if (!Double.isNaN(err)) {
						double newpy = toScreenY(bounds, ycoord + err);
						tempPath.reset();
						tempPath.moveTo(px, py);
						tempPath.lineTo(px, newpy);
						if (erry_cap_width > 0) {
							tempPath.moveTo(px - erry_cap_width, newpy);
							tempPath.lineTo(px + erry_cap_width, newpy);
						}
						g3.draw(tempPath);
					}
					err = data.computeYErrorMinus(idx);
					if (!Double.isNaN(err)) {
						double newpy = toScreenY(bounds, ycoord - err);
						tempPath.reset();
						tempPath.moveTo(px, py);
						tempPath.lineTo(px, newpy);
						if (erry_cap_width > 0) {
							tempPath.moveTo(px - erry_cap_width, newpy);
							tempPath.lineTo(px + erry_cap_width, newpy);
						}
						g3.draw(tempPath);
					}
				}
			}
			// Markers are drawn last, over the lines, bars and error bars.
			if (show_mark) {
				paintMarks(g3, ctx, bounds, style, data, desaturate);
			}
		}
		g3.dispose();
	}

	/**
	 * Uses the join style from the application settings.
	 */
	public static Stroke createStroke(PlotStyle copy, float lineWidth) {
		return createStroke(copy, lineWidth, AppSettings.getSettings().getInt("line_segment_join"));
	}

	/**
	 * The cap style comes from the application settings and the miter limit is 10; style 0 gives a
	 * solid stroke, and any other style gets the dash array scaled to the width.
	 */
	public static Stroke createStroke(PlotStyle style, float sizeW, int segmentJoin) {
		int ends = AppSettings.getSettings().getInt("end_decoration_curves");
		if (style.getInt("style") == 0) {
			return new BasicStroke(sizeW, ends, segmentJoin, 10.0F);
		} else {
			float[] dashPattern = style.getDashArrayScaled(sizeW);
			return new BasicStroke(sizeW, ends, segmentJoin, 10.0F, dashPattern, 0.0F);
		}
	}

	/**
	 * Draws markers only where they can reach the plot, so centers just outside the rectangle
	 * still count. With cacheMarkers, two images are prerendered, passing true and false as the
	 * last argument to MarkerPainter.drawMarker, and copied for each point; otherwise each marker
	 * is drawn directly.
	 */
	private void paintMarks(Graphics2D g1, ViewContext ctx, DoubleRect bounds, MarkerTypes dp, ColumnPair data, boolean desaturate) {
		double size = dp.getDouble("mark_size");
		if (size <= 0) {
			return;
		}
		RenderOptions p = ctx.getPlot();
		double transfoSize = ctx.snapWidth(size);
		float lineW = (float) ctx.snapWidth(dp.getDouble("mark_width"));
		double xshift = dp.getDouble("xshift");
		double yshift = dp.getDouble("yshift");
		int mark_every = dp.getInt("mark_every");
		// The image side covers the marker plus one stroke width on each side, with a minimum of 2
		// pixels. Example: size 6 and stroke 1 give ceil(8) = 8 and offset 4, and centers up to 4
		// px outside the plot are still drawn.
		int imgSize = (int) Math.ceil(transfoSize + lineW * 2.0F);
		if (imgSize < 2) {
			imgSize = 2;
		}
		int imgOffset = imgSize / 2;
		double imgFactor = (transfoSize + lineW * 2.0F) / 2.0;
		double pmin_x = bounds.getMinX() - imgFactor;
		double pmax_x = bounds.getMaxX() + imgFactor;
		double pmin_y = bounds.getMinY() - imgFactor;
		double pmax_y = bounds.getMaxY() + imgFactor;
		BufferedImage okMarkImgTransp = null;
		BufferedImage missingMarkImgTransp = null;
		if (p.cacheMarkers) {
			okMarkImgTransp = new BufferedImage(imgSize, imgSize, BufferedImage.TYPE_INT_ARGB);
			Graphics2D okg2 = okMarkImgTransp.createGraphics();
			okg2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			MarkerPainter.drawMarker(okg2, imgOffset, imgOffset, dp, transfoSize, lineW, true);
			missingMarkImgTransp = new BufferedImage(imgSize, imgSize, BufferedImage.TYPE_INT_ARGB);
			Graphics2D missingg2 = missingMarkImgTransp.createGraphics();
			missingg2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			MarkerPainter.drawMarker(missingg2, imgOffset, imgOffset, dp, transfoSize, lineW, false);
		}
		for (int idx = 0; idx < data.getPointCount(); idx += mark_every) {
			double xcoord = data.getXValue(idx) + xshift;
			double ycoord = data.getYValue(idx) + yshift;
			if (Double.isNaN(xcoord) || Double.isNaN(ycoord)) {
				continue;
			}
			double px = toScreenX(bounds, xcoord);
			double py = toScreenY(bounds, ycoord);
			// True for points inside visibleFilter, for every point when there is no filter, or
			// when desaturate is set; it selects the image or call drawn with true.
			boolean desaturate1 = desaturate || visibleFilter == null || visibleFilter.contains(xcoord);
			if (px > pmin_x && px < pmax_x && py > pmin_y && py < pmax_y) {
				if (p.cacheMarkers) {
					BufferedImage img = desaturate1 ? okMarkImgTransp : missingMarkImgTransp;
					// The image's top-left corner is the rounded center minus the offset, so a
					// center at 100.4 is placed at 96.
					g1.drawImage(img, (int) Math.round(px - imgOffset),
						(int) Math.round(py - imgOffset), imgSize, imgSize, null);
				} else {
					MarkerPainter.drawMarker(g1, px, py, dp, transfoSize,
						lineW, desaturate1);
				}
			}
		}
	}

	/**
	 * Background of the plot rectangle, filled only when the axes' fill setting is on. Unlike the
	 * other layers, it paints on g itself and leaves g's color changed.
	 */
	private void paintFill(Graphics2D g, Dimension d, DoubleRect bounds) {
		if (settings.getBoolean("fill")) {
			Color color = settings.getColor("fill_color");
			g.setColor(color);
			Rectangle2D nRect = new Rectangle2D.Double(bounds.getMinX(),
				bounds.getMinY(),
				bounds.getWidth(),
				bounds.getHeight());
			g.fill(nRect);
		}
	}

	/**
	 * Samples the function once per pixel column and draws it as an outline, optionally filled.
	 * path joins every defined sample into one polygon for the fill, while bo starts a new piece
	 * after a NaN or infinite sample, so the outline has gaps where the fill has none.
	 */
	private void paintFillArea(Graphics2D g, ViewContext ctx, DoubleRect bounds, Curve item) {
		PlotStyle style = item.getStyle();
		ParametricCurve source = item.getFunction();
		double xshift = style.getDouble("xshift");
		double yshift = style.getDouble("yshift");
		int ends = AppSettings.getSettings().getInt("end_decoration_curves");
		int segmentJoin = AppSettings.getSettings().getInt("line_segment_join");
		Color c = style.getColor();
		// The fill takes the line color when fill_color_auto is set, otherwise the fill_color
		// setting.
		Color transpColor = style.getBoolean("fill_color_auto") ? c : style
			.getColor("fill_color");
		float lineWidth = (float) ctx.snapWidth(style.getDouble("width"));
		double v = bounds.getMinX();
		double y = source.evaluate(dataXFromPixel(bounds, v) - xshift) + yshift;
		// Sample count is the plot width in pixels, or the axes' absolute width times the zoom
		// when fixedWidth is set; either way the samples span the plot from edge to edge. Example:
		// a 400 px plot gives 401 samples, one per pixel.
		int pw = (int) Math.round(ctx.getPlot().fixedWidth ? settings.getAbsoluteWidth() * ctx.getZoom() : bounds.getWidth());
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, pw);
		ClippedSmoothPath bo = new ClippedSmoothPath(false, bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY(), lineWidth, pw);
		// find the first pixel column where the curve is defined
		for (int px = 0; px <= pw; px++) {
			v = bounds.getMinX() + bounds.getWidth() * px / pw;
			y = source.evaluate(dataXFromPixel(bounds, v) - xshift) + yshift;
			if (Double.isNaN(y) == false) {
				break;
			}
		}
		int lastnan = 0;
		double oldy = toScreenY(bounds, y);
		// If no column is defined, v ends at the right edge and nothing is drawn; a curve defined
		// only at the right edge is not drawn either.
		if (v < bounds.getMaxX()) {
			path.moveTo(v, oldy);
			bo.startAt(v, oldy);
			double screenY = oldy;
			for (int px = 0; px <= pw; px++) {
				double x = bounds.getMinX() + bounds.getWidth() * px / pw;
				double newy = source.evaluate(dataXFromPixel(bounds, x) - xshift) + yshift;
				if (Double.isNaN(newy) == false) {
					screenY = toScreenY(bounds, newy);
					// Every defined sample extends the fill path, even after a gap, while the
					// outline restarts at the first sample after it.
					path.lineTo(x, screenY);
					if (lastnan == 0) {
						bo.addPoint(x, screenY);
					} else {
						bo.startAt(x, screenY);
					}
					lastnan = 0;
				}
				// An infinite sample is still added to the outline, but the next defined sample
				// starts a new outline piece.
				if (Double.isNaN(newy) || Double.isInfinite(newy)) {
					lastnan = 1;
				}
				double previousY = screenY;
			}
			Graphics2D g3 = (Graphics2D) g.create();
			if (style.getBoolean("fill")) {
				// Type 0 closes down to the plot's bottom edge and type 1 to the pixel row of data
				// y 0, each running from the outline's last x back to the left edge; type 2 closes
				// straight to the first sample.
				if (style.getInt("fill_type") == 0) {
					double newY = bounds.getMaxY();
					path.lineTo(bo.getCurrent().getX(), newY);
					path.lineTo(bounds.getMinX(), newY);
					path.closePath();
				} else if (style.getInt("fill_type") == 1) {
					int newY = roundedPixelY(0.0, bounds);
					path.lineTo(bo.getCurrent().getX(), newY);
					path.lineTo(bounds.getMinX(), newY);
					path.closePath();
				} else if (style.getInt("fill_type") == 2) {
					path.closePath();
				}
				// fill_transp is a percentage turned into alpha: 40 gives ceil(255 - 102) = 153,
				// and 0 gives fully opaque.
				int a = (int) Math.ceil(255.0 - style.getDouble("fill_transp") * 255.0 / 100.0);
				Color transpColorWithAlpha = new Color(transpColor.getRed(), transpColor.getGreen(),
					transpColor.getBlue(), a);
				g3.setColor(transpColorWithAlpha);
				Area area = new Area(new Rectangle2D.Double(bounds.getMinX(),
					bounds.getMinY(),
					bounds.getWidth(),
					bounds.getHeight()));
				// The fill is intersected with the plot rectangle before it is painted.
				Area fillArea = new Area(path);
				fillArea.intersect(area);
				g3.fill(fillArea);
			}
			g3.setColor(c);
			float[] dashes = style.getDashArrayScaled(lineWidth);
			if (style.getInt("style") == 0) {
				g3.setStroke(new BasicStroke(lineWidth, ends, segmentJoin, 10.0F));
			} else {
				// keep the dash pattern anchored at data x = 0
				double deltaex = bounds.getMinX() - toScreenX(bounds, 0.0);
				// Example: with a pattern 10 px long and data 0 lying 23 px right of the left
				// edge, deltaex is -23, dpm is 3 and the offset is 7.
				double dpm = ((deltaex >= 0) ? deltaex : -deltaex) % PlotStyle.dashLength(dashes);
				double dashOffset = ((deltaex >= 0) ? dpm : (PlotStyle.dashLength(dashes) - dpm));
				g3.setStroke(new BasicStroke(lineWidth, ends, segmentJoin, 10.0F,
					dashes, (float) Math.abs(dashOffset)));
			}
			g3.draw(bo.getFinishedPath());
			g3.dispose();
		}
	}

	/**
	 * Returns the first interval of selectedSet that contains the data x under p, checking x only;
	 * null unless handles are shown and a set is selected.
	 */
	public CursorType findIntervalAt(Point p) {
		DoubleRect bounds = currentViewport();
		if (isShowHandles() && selectedSet != null) {
			for (CursorType cursor : (List<CursorType>) selectedSet.getIntervals()) {
				if (cursor.contains(dataXFromPixel(bounds, p.x))) {
					return cursor;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first interval with an edge within 5 pixels of p.x, flagged true for its start
	 * and false for its end; the start is tested first, so on a narrow interval the start wins.
	 */
	public TargetToggleItem findIntervalEdge(Point p) {
		DoubleRect bounds = currentViewport();
		if (showHandles && selectedSet != null) {
			for (CursorType cursor : (List<CursorType>) selectedSet.getIntervals()) {
				double minPx = toScreenX(bounds, cursor.getStart());
				double maxPx = toScreenX(bounds, cursor.getEnd());
				int x = p.x;
				if (Math.abs(minPx - x) <= 5) {
					return new TargetToggleItem(cursor, true);
				}
				if (Math.abs(maxPx - x) <= 5) {
					return new TargetToggleItem(cursor, false);
				}
			}
		}
		return null;
	}

	/**
	 * Splits the interval under p as one compound edit. IntervalMove gets the interval, the set, a
	 * flag from comparing the axis direction with the interval's start/end order, and the data x 5
	 * px left of the click. IntervalToggle gets a new interval from 5 px right of the click to the
	 * upper bound, or to the lower bound on a reversed axis. Returns false without an edit when no
	 * interval is under p.
	 */
	public boolean splitIntervalAt(Point p) {
		DoubleRect bounds = currentViewport();
		CursorType cursor = findIntervalAt(p);
		if (cursor == null) {
			return false;
		}
		final int x = p.x;
		double low = cursor.getLowerBound();
		double high = cursor.getUpperBound();
		CompoundEdit cursorData = new CompoundEdit("Split Interval");
		cursorData.add(new IntervalMove(cursor, selectedSet,
			getTransform().getMaxX() > getTransform().getMinX()
				? cursor.getStart() > cursor.getEnd()
				: cursor.getStart() < cursor.getEnd(),
			dataXFromPixel(bounds, x - 5)));
		cursorData.add(new IntervalToggle(selectedSet,
			new CursorType(dataXFromPixel(bounds, x + 5),
				getTransform().getMaxX() > getTransform().getMinX() ? high : low)));
		cursorData.execute();
		return true;
	}

	@Override
	public DoubleRect getTransform() {
		return viewport;
	}

	/**
	 * Changes only the field; the settings keep their stored limits.
	 */
	private void setViewport(DoubleRect bounds) {
		viewport = bounds;
	}

	/**
	 * Collects one candidate per visible series within reach of p. It then keeps the lowest
	 * weight, at most 25, among hits on selected items and among the others; with equal weights
	 * the later series wins. The selected hit is returned unless its item is a container, in which
	 * case the other hit is returned.
	 */
	public HoverHit findNearestElement(ViewContext ctx, Point p) {
		if (currentViewport().contains(p) == false) {
			return null;
		}
		ArrayList<HoverHit> hits = new ArrayList<HoverHit>();
		for (int idx = 0; idx < document.getSeries().size(); idx++) {
			CurveSeries item = (CurveSeries) document.getSeries().get(idx);
			if (item.isVisible() == false) {
				continue;
			}
			HoverHit hit = findElementOn(ctx, item, p);
			if (hit != null) {
				hits.add(hit);
			}
		}
		HoverHit okHit = null;
		double minDiff = 25.0;
		for (HoverHit hit : hits) {
			if (hit.getTrace().isSelected() && hit.getWeight() <= minDiff) {
				minDiff = hit.getWeight();
				okHit = hit;
			}
		}
		HoverHit missingHit = null;
		minDiff = 25.0;
		for (HoverHit hit : hits) {
			if (hit.getTrace().isSelected() == false && hit.getWeight() <= minDiff) {
				minDiff = hit.getWeight();
				missingHit = hit;
			}
		}
		if (okHit != null && missingHit != null) {
			if (okHit.getTrace().isContainer()) {
				return missingHit;
			}
			return okHit;
		} else if (okHit != null) {
			return okHit;
		} else {
			return missingHit;
		}
	}

	/**
	 * Dispatches by type to the matching search; other types give null.
	 */
	public HoverHit findElementOn(ViewContext ctx, CurveSeries item, Point point) {
		if (item instanceof CurveItem) {
			return findNearestPoint((CurveItem) item, point);
		} else if (item instanceof Curve) {
			return findNearestCurve((Curve) item, point);
		} else if (item instanceof ColorMapCurve) {
			return findNearestAnnotation(ctx, (ColorMapCurve) item, point);
		}
		return null;
	}

	/**
	 * The weight is the squared pixel distance: points inside the plot and within 5 px (squared
	 * distance under 25) qualify, the nearest wins, and the earliest index wins ties.
	 */
	private HoverHit findNearestPoint(CurveItem item, Point p) {
		DoubleRect bounds = currentViewport();
		PlotStyle style = item.getStyle();
		ColumnPair data = item.getColumnPair();
		double xshift = style.getDouble("xshift");
		double yshift = style.getDouble("yshift");
		double minDiff = 5 * 5;
		int bestIndex = -1;
		for (int idx = 0; idx < data.getPointCount(); idx++) {
			double xcoord = data.getXValue(idx) + xshift;
			double ycoord = data.getYValue(idx) + yshift;
			if (Double.isNaN(xcoord) || Double.isNaN(ycoord)) {
				continue;
			}
			double px = toScreenX(bounds, xcoord);
			if (px > bounds.getMaxX() || px < bounds.getMinX()) {
				continue;
			}
			double py = toScreenY(bounds, ycoord);
			if (py > bounds.getMaxY() || py < bounds.getMinY()) {
				continue;
			}
			double deltax = px - p.x;
			double deltay = py - p.y;
			double diff = deltax * deltax + deltay * deltay;
			if (diff < 5 * 5 && diff < minDiff) {
				minDiff = diff;
				bestIndex = idx;
			}
		}
		if (minDiff >= 0 && bestIndex >= 0) {
			return new HoverHit(this, item, bestIndex, minDiff);
		}
		return null;
	}

	/**
	 * Measures the vertical pixel distance from p to the curve at p's column, then samples columns
	 * up to 5 px to either side in 0.1 px steps. Each sample scores the squared horizontal offset
	 * plus the squared vertical distance, and the lowest score wins.
	 */
	private HoverHit findNearestCurve(Curve item, Point p) {
		final DoubleRect bounds = currentViewport();
		PlotStyle style = item.getStyle();
		double xshift = style.getDouble("xshift");
		double yshift = style.getDouble("yshift");
		ParametricCurve source = item.getFunction();
		final double delta = 0.1;
		final double rangex = 5.0;
		double x = dataXFromPixel(bounds, p.x) - xshift;
		double y = source.evaluate(x);
		double deltax = p.y - toScreenY(bounds, y + yshift);
		double minDiff = deltax * deltax;
		// search a few pixels to either side for a closer curve point
		for (double dx = delta; dx <= rangex; dx += delta) {
			double newx = dataXFromPixel(bounds, p.x + dx) - xshift;
			double newy = source.evaluate(newx);
			deltax = p.y - toScreenY(bounds, newy + yshift);
			double diff = dx * dx + deltax * deltax;
			if (diff < minDiff) {
				minDiff = diff;
				x = newx;
				y = newy;
			}
		}
		for (double dx = -delta; dx >= -rangex; dx -= delta) {
			double newx = dataXFromPixel(bounds, p.x + dx) - xshift;
			double newy = source.evaluate(newx);
			deltax = p.y - toScreenY(bounds, newy + yshift);
			double diff = dx * dx + deltax * deltax;
			if (diff < minDiff) {
				minDiff = diff;
				x = newx;
				y = newy;
			}
		}
		// A cursor source's score is raised by 10%, so it loses ties, and a score of 23 becomes
		// 25.3, which is rejected.
		if (((Object) source) instanceof CursorType) {
			minDiff *= 1.1;
		}
		if (minDiff >= 0 && minDiff < 5 * 5) {
			return new HoverHit(this, item, x, y, minDiff);
		}
		return null;
	}

	private HoverHit findNearestAnnotation(ViewContext ctx, ColorMapCurve item, Point p) {
		// Distance from p to the annotation's rectangle, zero inside it. Example: center x 100 and
		// width 40 give ddx 5 at p.x 125, and with p.y inside the squared distance is 25, not a
		// hit; p.x 124 gives 16 and hits. Every hit has weight 22.5.
		DoubleRect bounds = this.annotationRenderer.getRenderer(item).computeBounds(ctx);
		double ddx = Math.max(Math.abs(p.x - bounds.getCenterX()) - bounds.getWidth() / 2.0, 0.0);
		double ddy = Math.max(Math.abs(p.y - bounds.getCenterY()) - bounds.getHeight() / 2.0, 0.0);
		if (ddx * ddx + ddy * ddy < 5 * 5) {
			return new HoverHit(this, item, 0.0, 0.0, 22.5);
		}
		return null;
	}

	public Axes2 getDocument() {
		return document;
	}

	public Canvas getSelectedSet() {
		return selectedSet;
	}

	public void setSelectedSet(Canvas set) {
		this.selectedSet = set;
	}

	public boolean isShowHandles() {
		return showHandles;
	}

	public void setShowHandles(boolean showHandles) {
		this.showHandles = showHandles;
	}

	public void setZoomLocked(boolean locked) {
		this.zoomLocked = locked;
	}

	public void setLimitsLocked(boolean locked) {
		this.limitsLocked = locked;
	}

	public boolean isZoomLocked() {
		return zoomLocked;
	}

	public boolean isLimitsLocked() {
		return limitsLocked;
	}

	public int getXType() {
		return xType;
	}

	public int getYType() {
		return yType;
	}

	public Scale2 getXScale() {
		return xScale;
	}

	public Scale2 getYScale() {
		return yScale;
	}

	public void setVisibleFilter(Canvas value) {
		this.visibleFilter = value;
	}

	public boolean containsPoint(Point p) {
		return currentViewport().contains(p);
	}

	public AxesElement getEventSource() {
		return eventSource;
	}

	public DrawingCanvas getController() {
		return controller;
	}

	public AxesStyle getSettings() {
		return settings;
	}

	public PlotWindow getDataset() {
		return dataset;
	}

	/**
	 * Releases every cached annotation renderer.
	 */
	public void dispose() {
		annotationRenderer.disposeAll();
	}
}
