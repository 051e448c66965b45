/*
 * Rectangle or ellipse on the canvas ("rect" and "ellipse" objects), also the frame of legends,
 * colour bars and images. It is filled with "f_color" when "fill" is on and outlined with
 * "color", "width" and dash "style" when "line" is on.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class ShapeDrawing extends PlotItem {

    /** Set for frames around content of their own, which may go without line and fill. */
    private boolean dragging;

    public ShapeDrawing(PlotWindow window, GraphicObject element) {
        super(window, element);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    protected boolean isFilled() {
        return getProperties().getBoolean("fill");
    }

    @Override
    public Shape getShape(ViewContext vc) {
        if ("ellipse".equals(getProperties().getTypeName()))
            return new Ellipse2D.Double(0, 0, getWidth(), getHeight2());
        return getBounds();
    }

    @Override
    protected void drawSelf(Graphics2D g, ViewContext vc) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(getTransform(vc));
        Shape shape = getShape(vc);
        GraphicObject p = getProperties();
        if (isFilled() && p.getBoolean("fill")) {
            g2.setColor(p.getColor("f_color"));
            g2.fill(shape);
        }
        if (p.getBoolean("line")) {
            float width = (float) p.getDouble("width");
            g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                    PlotStyle.scaleDashPattern(p.getInt("style"), width), 0f));
            g2.setColor(p.getColor("color"));
            g2.draw(shape);
        }
        g2.dispose();
    }
}
