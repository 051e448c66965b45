/*
 * Paints a colour map as a vertical gradient bar, with ticks on its right edge, an optional frame
 * and numeric tick labels. drawSelf builds an AxisTicks from the colour map's data range, times an
 * optional multiplier, and the bar's screen extent. It then updates the label children and paints
 * the gradient image, the ticks and the frame, in that order. Labels live in a LabelGroup child
 * made on demand, whose TextLabels are reused by index and take their text styling from the colour
 * map settings under the "legend_labels_" prefix. Both binding objects route refreshes to
 * applyColorMap, which fires a change on the bar's properties.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.List;

public class ColorBarElement extends ShapeDrawing {
	/**
	 * Supplies the data range, scale type, gradient and label settings; drawing and
	 * isManualPosition dereference it, so it must be set first.
	 */
	ColorMapCurve colorMap;
	/**
	 * Created on the first labelled paint and removed again when labels are off or there are no
	 * major ticks.
	 */
	private LabelGroup legendLabels = null;
	/**
	 * One connector shared by every tick label this bar creates.
	 */
	private RenderHost legendSettings = new LegendLabelsBinding(this);

	public ColorBarElement(PlotWindow window, GraphicObject node) {
		super(window, node);
		setConnector(new ShowLegendBinding(this));
	}

	void applyColorMap() {
		getProperties().fireChanged();
	}

	public ColorMapCurve getColorMap() {
		return colorMap;
	}

	public void setColorMap(ColorMapCurve colorMap) {
		this.colorMap = colorMap;
	}

	@Override
	public boolean isManualPosition() {
		// A reversed data range also counts as manual placement.
		return super.isManualPosition() || colorMap.getDataRange().isReversed();
	}

	@Override
	protected void drawSelf(Graphics2D g, ViewContext viewContext) {
		RenderOptions renderOptions = viewContext.getPlot();
		boolean isHighDpi = renderOptions.applyZoom;
		Graphics2D graphics = (Graphics2D) g.create();
		// Screen-space rectangle of the bar; pixelBounds is its rounded copy, used for
		// pixel-aligned drawing when either axis is flipped.
		DoubleRect bounds = new DoubleRect(getX() * viewContext.getScaleX(), getY2() * viewContext.getScaleY(),
				(getX() + getWidth()) * viewContext.getScaleX(), (getY2() + getHeight2()) * viewContext.getScaleY());
		
		IndexBounds pixelBounds = new IndexBounds((int) Math.round(bounds.getMinX()),
				(int) Math.round(bounds.getMinY()), (int) Math.round(bounds.getMaxX()),
				(int) Math.round(bounds.getMaxY()));
		
		Scale2 scale = ColorScaleRegistry.getInstance()
				.getModel(colorMap.getSettings().getString((Object) "color_data_scale_type"));
		// The multiplier scales the tick step, the first tick value and the data range alike, so
		// ticks and labels carry scaled values.
		double multiplier = getProperties().getDoubleOr("multiplier", 1.0);
		TickOptions options = new TickOptions(getProperties().getBoolean("major_ticks_manual_step"),
				Math.abs(getProperties().getDouble("major_ticks_manual_step_value") * multiplier),
				getProperties().getBoolean("major_ticks_manual_first_tick"),
				getProperties().getDouble("major_ticks_manual_first_tick_value") * multiplier,
				getProperties().getInt("major_ticks_number"), getProperties().getInt("minor_ticks_number"));
		Range screenRange = isFlipped(renderOptions) ? new Range(pixelBounds.getYFirst(), pixelBounds.getYLast())
				: new Range(bounds.getMinY(), bounds.getMaxY());
		Range range = colorMap.getDataRange();
		Range modelRange = new Range(range.getMin() * multiplier, range.getMax() * multiplier);
		AxisTicks ticks = new AxisTicks(modelRange, screenRange, scale, true, options);
		
		// Labels are laid out before the bar is painted, from the ticks of this same pass.
		drawLabels(graphics.getFontRenderContext(), scale, ticks);
		// For high-DPI output the gradient is built at zoom times the screen size and drawn scaled
		// by 1/zoom: a 20 by 100 bar at zoom 2 becomes a 40 by 200 image.
		double zoom = isHighDpi ? viewContext.getZoom() : 1.0;
		
		// When flipped, the image is inset by one device pixel and made one pixel smaller, so it
		// fits inside the pixel-aligned frame.
		AffineTransform t = isFlipped(renderOptions)
				? AffineTransform.getTranslateInstance(pixelBounds.getXFirst() + 1 / zoom,
						pixelBounds.getYFirst() + 1 / zoom)
				: AffineTransform.getTranslateInstance(bounds.getMinX(), bounds.getMinY());
		if (zoom != 1)
			t.scale(1 / zoom, 1 / zoom);
		int width = (int) Math.round((isFlipped(renderOptions) ? pixelBounds.getXLast() - pixelBounds.getXFirst() - 1
				: bounds.getMaxX() - bounds.getMinX()) * zoom);
		int height = (int) Math.round((isFlipped(renderOptions) ? pixelBounds.getYLast() - pixelBounds.getYFirst() - 1
				: bounds.getMaxY() - bounds.getMinY()) * zoom);
		// A BufferedImage cannot have a zero or negative size, so a collapsed bar skips the
		// gradient.
		if (width > 0 && height > 0) {
			BufferedImage image = createGradientImage(new Dimension(width, height));
			graphics.drawImage(image, t, null);
		}
		DoubleRect rect = isFlipped(renderOptions)
				? new DoubleRect(pixelBounds.getXFirst(), pixelBounds.getYFirst(), pixelBounds.getXLast(),
						pixelBounds.getYLast())
				: bounds;
		drawTicks(graphics, viewContext, scale, ticks, rect);
		// The frame is drawn unless the "line" property is explicitly false.
		if (getProperties().getBooleanOr("line", true) == true)
			drawFrame(graphics, viewContext, rect);
		graphics.dispose();
	}

	private void drawFrame(Graphics2D g, ViewContext viewContext, DoubleRect bounds) {
		Path2D shape = new Path2D.Float();
		shape.moveTo(bounds.getMinX(), bounds.getMinY());
		shape.lineTo(bounds.getMaxX(), bounds.getMinY());
		shape.lineTo(bounds.getMaxX(), bounds.getMaxY());
		shape.lineTo(bounds.getMinX(), bounds.getMaxY());
		shape.closePath();
		Graphics2D graphics = (Graphics2D) g.create();
		// Flipped output turns antialiasing off and normalises strokes so the frame falls on whole
		// pixels.
		if (isFlipped(viewContext.getPlot())) {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		}
		BasicStroke stroke = new BasicStroke((float) viewContext.snapWidth(getProperties().getDouble("width")),
				BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
		graphics.setStroke(stroke);
		graphics.setColor(getProperties().getColor("color"));
		graphics.draw(shape);
		graphics.dispose();
	}
	
	private void drawTicks(Graphics2D g, ViewContext viewContext,
                           Scale2 scale, AxisTicks ticks, DoubleRect p) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (isFlipped(viewContext.getPlot())) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        }
        // Direction 0 draws ticks inward from the right edge, 1 outward past it, and any other
        // value across it on both sides.
        int align = getProperties().getInt("major_ticks_dir");
        // The cap style is read from application settings and passed straight to BasicStroke as
        // its cap constant.
        int cap = AppSettings.getSettings().getInt("end_decoration_ticks");
        double len1 = getProperties().getDouble("major_ticks_length");
        double len2 = getProperties().getDouble("minor_ticks_length");
        float dim2 = (float) viewContext.snapWidth(getProperties().getDouble("major_ticks_width"));
        float dim3 = (float) viewContext.snapWidth(getProperties().getDouble("minor_ticks_width"));
        g2.setColor(getProperties().getColor("color"));
        if (getProperties().getBoolean("major_ticks") == true) {
            g2.setStroke(new BasicStroke(dim2, cap, BasicStroke.JOIN_MITER));
            double y0;
            double y1;
            if (align == 0) {
                y0 = len1;
                y1 = 0;
            } else if (align == 1) {
                y0 = 0;
                y1 = len1;
            } else {
                y0 = len1;
                y1 = len1;
            }
            for (double tick : (List<Double>) ticks.getMajorTicks()) {
            	double y = valueToY(ticks.getDataRange(), scale, tick);
                // Tick ends are computed in model units around x = getX() + getWidth() and then
                // multiplied by the view scale.
                g2.draw(makeTickLine(viewContext, (getX() + getWidth() - y0) * viewContext.getScaleX(),
                        y * viewContext.getScaleY(), (getX() + getWidth() + y1) * viewContext.getScaleX(),
                        y * viewContext.getScaleY()));
            }
        }
        if (getProperties().getBoolean("minor_ticks") == true) {
            g2.setStroke(new BasicStroke(dim3, cap, BasicStroke.JOIN_MITER));
            double y0;
            double y1;
            if (align == 0) {
                y0 = len2;
                y1 = 0;
            } else if (align == 1) {
                y0 = 0;
                y1 = len2;
            } else {
                y0 = len2;
                y1 = len2;
            }
            for (double tick : (List<Double>) ticks.getMinorTicks()) {
                double y = valueToY(ticks.getDataRange(), scale, tick);
                g2.draw(makeTickLine(viewContext, (getX() + getWidth() - y0) * viewContext.getScaleX(),
                        y * viewContext.getScaleY(), (getX() + getWidth() + y1) * viewContext.getScaleX(),
                        y * viewContext.getScaleY()));
            }
        }
        g2.dispose();
    }
	
	private Line2D makeTickLine(ViewContext viewContext, double x1, double y1, double x2, double y2) {
        // Endpoints are rounded only when flipped, so ticks line up with the pixel-aligned frame.
        if (isFlipped(viewContext.getPlot()))
            return new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2));
        return new Line2D.Double(x1, y1, x2, y2);
    }
	
	private void drawLabels(FontRenderContext frc, Scale2 scale,
                            AxisTicks ticks) {
        // Labels need both at least one major tick and the "labels" property; otherwise any
        // existing group is removed.
        if (ticks.getMajorTicks().isEmpty() == false && getProperties().getBoolean("labels") == true) {
            if (legendLabels == null) {
                GraphicObject node = new GraphicObject("rect");
                getProperties().copyTo(node);
                // the labels are placed relative to the bar, so their group stands at the bar itself
                node.setX(0);
                node.setY(0);
                legendLabels = new LabelGroup(getModel(), node);
                addChild(legendLabels);
            }
            NumberFormatter formatter = AxisPainter.createFormatter(ticks,
                    getProperties().getInt("numeric_format"));
            // The largest decimal count among the major ticks becomes the formatter's minimum, so
            // all labels are formatted alike.
            int width = 0;
            for (double tick : (List<Double>) ticks.getMajorTicks())
                width = Math.max(width, formatter.getDecimalCount(tick));
            formatter.setMinDigits(width);
            for (int i = 0; i < ticks.getMajorTicks().size(); i++)
                drawLabel(frc, formatter, scale, ticks, i);
            // drawLabel reuses children by index and appends missing ones, so surplus labels left
            // from an earlier pass with more ticks are trimmed from the end.
            while (legendLabels.getChildCount() > ticks.getMajorTicks().size())
                legendLabels.removeChild(legendLabels.getChildCount() - 1);
            Settings settings = colorMap.getSettings();
            if (settings.getBoolean("legend_labels_manual_pos") == false) {
                // Unless labels are placed by hand, alignments other than -1 and 2 shift every
                // label right by the widest layout width, halved for alignment 0.
                if (settings.getInt("legend_labels_text_hor_align") != -1
                        && settings.getInt("legend_labels_text_hor_align") != 2) {
                    double layoutWidth = 0;
                    for (PlotItem child : (List<PlotItem>) legendLabels.getChildren()) {
                        if (child instanceof TextLabel)
                            layoutWidth = Math.max(layoutWidth, ((TextLabel) child).getLayoutWidth());
                    }
                    if (settings.getInt("legend_labels_text_hor_align") == 0)
                        layoutWidth /= 2;
                    for (PlotItem child : (List<PlotItem>) legendLabels.getChildren()) {
                        if (child instanceof TextLabel)
                            ((TextLabel) child).getProperties().setX(child.getProperties().getX() + layoutWidth);
                    }
                }
            }
        } else if (legendLabels != null) {
            removeChild(legendLabels);
            legendLabels = null;
        }
    }

    private void drawLabel(FontRenderContext frc, NumberFormatter formatter,
                           Scale2 scale, AxisTicks ticks, int index) {
        TextLabel label;
        // An existing label is reused in place. A new one is created hidden, unselectable and
        // direct-editable, with properties backed by the colour map settings under
        // "legend_labels_".
        if (index < legendLabels.getChildCount()) {
            label = (TextLabel) legendLabels.getChild(index);
        } else {
            label = new TextLabel(getModel(),
                    GraphicObject.makeText(
                            new PrefixedProperties("text", colorMap.getSettings(), "legend_labels_"),
                            colorMap.getSettings().getIntOr("legend_labels_text_hor_align", -1)));
            label.getProperties().copyTo(legendLabels.getProperties().duplicate());
            label.setConnector(legendSettings);
            label.setVisible2(false);
            label.setSelectable(false);
            label.setDirectEdit(true);
            label.setHidden(true);
            legendLabels.addChild(label);
            // A new label inherits manual placement from the label just before it.
            if (legendLabels.getChildCount() > 1
                    && legendLabels.getChild(legendLabels.getChildCount() - 2).isManualPosition())
                label.setManualPosition(true);
        }
        // Inward ticks (direction 0) leave no gap; otherwise the label starts past the major tick
        // length.
        double len1 = getProperties().getInt("major_ticks_dir") == 0 ? 0
                : getProperties().getDouble("major_ticks_length");
        double value = (Double) ticks.getMajorTicks().get(index);
        NameValuePair p = AxisPainter.formatLabel(label, frc, "", "", formatter.format2(value), "");
        ((PrefixedProperties) label.getProperties()).setValueBase("text", p.getFirst());
        ((PrefixedProperties) label.getProperties()).setValueBase("format", p.getSecond());
        label.layoutText();
        boolean manualPos = label.getProperties().getBoolean("manual_pos");
        double tickX = getX() + getWidth() + len1 + label.getFirstLineOffset() / 2;
        double y = valueToY(ticks.getDataRange(), scale, value);
        // A hand-placed label keeps its X. An automatic X is set with writing to the source
        // switched off, then switched back on. Y is always recomputed from the tick value.
        if (manualPos == false) {
            ((PrefixedProperties) label.getProperties()).setWriteToSource(false);
            label.getProperties().setX(tickX - getX());
            ((PrefixedProperties) label.getProperties()).setWriteToSource(true);
        }
        label.getProperties().setY(y - getY2() + label.getFirstLineOffset() / 2);
    }

    private double valueToY(Range range, Scale2 scale, double value) {
        // Maps linearly in the scale's transformed space, with the range minimum at the bottom and
        // the maximum at the top. With an identity transform, range 0..10, top 50 and height 100,
        // the value 2.5 maps to 50 + 100 - 25 = 125.
        return getY2() + getHeight2()
                - (scale.transform(value) - scale.transform(range.getMin())) * getHeight2()
                        / (scale.transform(range.getMax()) - scale.transform(range.getMin()));
    }

	private BufferedImage createGradientImage(Dimension rect) {
		ColorMap p = colorMap.getColorMap();
		BufferedImage image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_4BYTE_ABGR);
		WritableRaster raster = image.getRaster();
		double[] color = new double[4];
		for (int y = 0; y < rect.height; y++) {
			for (int x = 0; x < rect.width; x++) {
				// Each row samples one colour at (height - 1 - y) / height, so the bottom row is 0
				// and the top row (height - 1) / height; with height 4 the rows give 0.75, 0.5,
				// 0.25 and 0.
				double position = (double) (rect.height - 1 - y) / rect.height;
				if (position < 0)
					position = 0.0;
				if (position > 1)
					position = 1.0;
				p.sampleColor(position, color);
				// Bands 0-2 take the sampled components scaled to 0-255 and rounded; band 3 makes
				// every pixel opaque.
				raster.setSample(x, y, 0, (int) (color[0] * 255 + 0.5));
				raster.setSample(x, y, 1, (int) (color[1] * 255 + 0.5));
				raster.setSample(x, y, 2, (int) (color[2] * 255 + 0.5));
				raster.setSample(x, y, 3, 255);
			}
		}
		return image;
	}

	private boolean isFlipped(RenderOptions plotSettings) {
		// Either flipped axis switches the bar to rounded, pixel-aligned drawing.
		return plotSettings.flippedX || plotSettings.flippedY;
	}

	@Override
	protected boolean isFilled() {
		return true;
	}
}
