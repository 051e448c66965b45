/*
 * View state of one paint pass: the page size in model units, the pixel size the page is drawn
 * at, the visible part of it and the screen scale. Model positions map to pixels by the ratio of
 * the two sizes; pixel coordinates start at the page's top left corner.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class ViewContext {

    private final RenderOptions options;
    private final Axes pageSize;
    private final Dimension size;
    private final Rectangle pixelBounds;
    private final double dpiScale;
    private final Scale scale;

    public ViewContext(RenderOptions options, Axes pageSize, Dimension size, Rectangle pixelBounds, double dpiScale, Scale scale) {
        this.options = options;
        this.pageSize = pageSize;
        this.size = size;
        this.pixelBounds = pixelBounds;
        this.dpiScale = dpiScale;
        this.scale = scale;
    }

    public RenderOptions getPlot() {
        return options;
    }

    public RenderOptions getOverlay() {
        return options;
    }

    public Dimension getSize() {
        return size;
    }

    public Rectangle getPixelBounds() {
        return pixelBounds;
    }

    /**
     * The visible part of the page in model units.
     */
    public DoubleRect getModelBounds() {
        return new DoubleRect(toModelX(pixelBounds.x), toModelY(pixelBounds.y),
                toModelX(pixelBounds.x + pixelBounds.width), toModelY(pixelBounds.y + pixelBounds.height));
    }

    public double getScaleX() {
        return pageSize.getWidth() > 0 ? size.width / pageSize.getWidth() : 1.0;
    }

    public double getScaleY() {
        return pageSize.getHeight() > 0 ? size.height / pageSize.getHeight() : 1.0;
    }

    /**
     * The screen scale factor (1 on ordinary screens, 2 on doubled high-DPI ones).
     */
    public double getZoom() {
        return scale.getScaleX();
    }

    /**
     * A line width in model units as whole device pixels, at least one pixel for a visible line.
     */
    public double snapWidth(double width) {
        return snap(width * getScaleX());
    }

    public double snapHeight(double height) {
        return snap(height * getScaleY());
    }

    private static double snap(double px) {
        if (px <= 0)
            return 0;
        return Math.max(1, Math.round(px));
    }

    public double toPixelX(double x) {
        return x * getScaleX();
    }

    public double toPixelY(double y) {
        return y * getScaleY();
    }

    public double toPixelWidth(double width) {
        return width * getScaleX();
    }

    /**
     * A length given in screen pixels as pixels of the drawn page, for line widths that must look
     * the same at every zoom.
     */
    public double toPixelLength(double length) {
        return length * dpiScale;
    }

    public double toModelX(double px) {
        return px / getScaleX();
    }

    public double toModelY(double py) {
        return py / getScaleY();
    }

    public DoublePoint toModelPoint(Point p) {
        return new DoublePoint(toModelX(p.x), toModelY(p.y));
    }
}
