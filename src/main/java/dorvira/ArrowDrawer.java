/*
 * Draws a line with optional decorations at each end. The line is drawn along the X axis of a
 * graphics copy rotated to the line's direction, and each end head is drawn in its own copy whose
 * origin sits at that end. drawArrowLine sets up the rotation, drawLine strokes the line and
 * places both heads, and drawArrowHead picks a shape by integer type. arrowLength repeats the head
 * size arithmetic to report how far a head reaches past the line's end point.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

/**
 * Arrow lines class.
 */
public class ArrowDrawer
{

    /**
     * Draw an arrow-like line.
     *
     * @param g2 graphics
     * @param e graphic object holding the line properties
     */
    public static void drawArrowLine(Graphics2D g2,
        GraphicObject e)
    {
        // w and h are the line's extent along X and Y from its start, and atan2 of them gives its
        // direction; e.g. w = 3 and h = 4 give about 0.93 radians and a length of 5.
        double w = e.getDouble("w");
        double h = e.getDouble("h");
        // Angle
        double a = Math.atan2(h, w);
        // Graphics for rotation
        Graphics2D g2a = (Graphics2D) g2.create();
        // Rotate
        g2a.rotate(a);
        // Draw line
        drawLine(g2a, e, Math.sqrt(w * w + h * h));
        // The copy is disposed only after drawLine returns, so the rotation and strokes set inside
        // it never reach the caller's graphics.
        g2a.dispose();
    }

    /**
     * Strokes the line from the origin to (length, 0) in the rotated graphics, then draws the end
     * head and the begin head in separate copies.
     */
    private static void drawLine(Graphics2D g2, GraphicObject e, double length)
    {
        // Line width
        double width = e.getDoubleOr("width", 1);
        // Set pen
        int style = e.getIntOr("style", 0);
        // A positive style selects a dash pattern scaled to the line width; zero or a negative
        // style gives a solid line.
        if (style > 0)
        {
            g2.setStroke(new BasicStroke((float) width, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND, 10.0f,
                PlotStyle.scaleDashPattern(style, (float) width), 0.0f));
        }
        else
        {
            g2.setStroke(new BasicStroke((float) width, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND));
        }
        g2.setColor(e.getColor("color"));
        Path2D path = new Path2D.Double();
        path.moveTo(0, 0);
        path.lineTo(length, 0);
        g2.draw(path);
        Graphics2D g2copy;
        g2copy = (Graphics2D) g2.create();
        // Translating to (length, 0) puts the end head's origin at the line's end, so the line
        // lies on the head's negative X side and shapes pointing to positive X point away from it.
        g2copy.translate(length, 0);
        // The head type is the sum of two integer properties, and both heads take their size and
        // contraction from begin_arrow_size and begin_arrow_length.
        drawArrowHead(g2copy, e.getInt("end_arrow") + e.getInt("end_arrow1"), width, e.getDouble("begin_arrow_size"),
            e.getDouble("begin_arrow_length"));
        g2copy.dispose();
        g2copy = (Graphics2D) g2.create();
        // A half turn about the start point leaves the line on the head's negative X side again,
        // so the same shapes serve for the begin head.
        g2copy.rotate(Math.PI);
        drawArrowHead(g2copy, e.getInt("begin_arrow") + e.getInt("begin_arrow1"), width, e.getDouble("begin_arrow_size"),
            e.getDouble("begin_arrow_length"));
        g2copy.dispose();
    }

    /**
     * Draw an arrow head.
     *
     * @param g2 graphics
     * @param type arrow type
     * @param w line width
     * @param size base size
     * @param contraction base contraction
     */
    private static void drawArrowHead(Graphics2D g2, int type, double w,
        double size, double contraction)
    {
        // size2 is half the head's height across the line and contraction2 its depth along it;
        // e.g. size 4 and width 2 give size2 = 4, and contraction 0.5 then gives contraction2 = 2
        // and sqrt3length2 of about 3.46. With contraction 1 the triangles of types 3 and 11 are
        // equilateral.
        double size2 = size * w / 2.0f;
        double contraction2 = size2 * contraction;
        double sqrt3length2 = Math.sqrt(3.0) * contraction2;
        // f1 and f2 place the notched head's back corners and its notch in units of contraction2;
        // with contraction2 = 2 the corners sit at x = -7 and the notch at x = -4.
        double f1 = 3.5f;
        double f2 = 2.0f;
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        // Heads always get a solid stroke of the line width, so a dashed line still has solid
        // heads.
        g2.setStroke(new BasicStroke((float) w, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND));
        // Any type outside 1 to 14, including 0, matches no branch and draws nothing.
        if (type == 1)
        {
            // Filled notched arrow
            Path2D path = new Path2D.Double();
            path.moveTo(0.0f, 0.0f);
            path.lineTo(-contraction2 * f1, -size2);
            path.lineTo(-contraction2 * f2, 0.0f);
            path.lineTo(-contraction2 * f1, size2);
            path.closePath();
            // Drawing after filling outlines the shape with the line's width.
            g2.fill(path);
            g2.draw(path);
        }
        else if (type == 2)
        {
            // Open arrow
            GeneralPath path = new GeneralPath();
            path.moveTo(-contraction2 * f1, -size2);
            path.lineTo(0, 0);
            path.lineTo(-contraction2 * f1, size2);
            g2.draw(path);
        }
        else if (type == 3)
        {
            // Filled arrow
            GeneralPath path = new GeneralPath();
            path.moveTo(0, 0);
            path.lineTo(-sqrt3length2, -size2);
            path.lineTo(-sqrt3length2, size2);
            path.closePath();
            g2.fill(path);
            g2.draw(path);
        }
        else if (type == 4)
        {
            // Types 4, 5 and 7 are centred on the end point, so they reach contraction2 beyond it,
            // the value arrowLength returns for them.
            Ellipse2D.Double circle = new Ellipse2D.Double(-contraction2,
                -size2, contraction2 * 2, size2 * 2);
            g2.fill(circle);
            g2.draw(circle);
        }
        else if (type == 5)
        {
            GeneralPath path = new GeneralPath();
            path.moveTo(0, -size2);
            path.lineTo(-contraction2, 0);
            path.lineTo(0, size2);
            path.lineTo(contraction2, 0);
            path.closePath();
            g2.fill(path);
            g2.draw(path);
        }
        else if (type == 6)
        {
            GeneralPath path = new GeneralPath();
            path.moveTo(0, -size2);
            path.lineTo(0, size2);
            g2.draw(path);
        }
        else if (type == 7)
        {
            GeneralPath path = new GeneralPath();
            path.moveTo(-contraction2, -size2);
            path.lineTo(contraction2, -size2);
            path.lineTo(contraction2, size2);
            path.lineTo(-contraction2, size2);
            path.closePath();
            g2.fill(path);
            g2.draw(path);
        }
        else if (type == 8)
        {
            // Open arrow
            GeneralPath path = new GeneralPath();
            path.moveTo(-sqrt3length2, -size2);
            path.lineTo(0, 0);
            path.lineTo(-sqrt3length2, size2);
            g2.draw(path);
        }
        else if (type == 9)
        {
            // Open arrow with bar
            GeneralPath path = new GeneralPath();
            path.moveTo(-sqrt3length2, -size2);
            path.lineTo(0, 0);
            path.lineTo(-sqrt3length2, size2);
            path.moveTo(0, -size2);
            path.lineTo(0, size2);
            g2.draw(path);
        }
        else if (type == 10)
        {
            // Reversed open arrow with bar
            GeneralPath path = new GeneralPath();
            // Reversed heads lie beyond the end point and add a stem out to sqrt3length2 times √3,
            // which is 3 times contraction2; arrowLength reports this reach for types 10 and 12.
            path.moveTo(sqrt3length2, -size2);
            path.lineTo(0, 0);
            path.lineTo(sqrt3length2, size2);
            path.moveTo(0, -size2);
            path.lineTo(0, size2);
            path.moveTo(0, 0);
            path.lineTo(sqrt3length2 * Math.sqrt(3.0), 0);
            g2.draw(path);
        }
        else if (type == 11)
        {
            // Filled arrow with bar
            GeneralPath path = new GeneralPath();
            path.moveTo(0, 0);
            path.lineTo(-sqrt3length2, -size2);
            path.lineTo(-sqrt3length2, size2);
            path.closePath();
            g2.fill(path);
            g2.draw(path);
            // Resetting the path strokes the bar on its own, so it is not filled together with the
            // triangle.
            path.reset();
            path.moveTo(0, -size2);
            path.lineTo(0, size2);
            g2.draw(path);
        }
        else if (type == 12)
        {
            // Reversed filled arrow with bar
            GeneralPath path = new GeneralPath();
            path.moveTo(0, 0);
            path.lineTo(sqrt3length2, -size2);
            path.lineTo(sqrt3length2, size2);
            path.closePath();
            g2.fill(path);
            g2.draw(path);
            path.reset();
            path.moveTo(0, -size2);
            path.lineTo(0, size2);
            path.moveTo(0, 0);
            path.lineTo(sqrt3length2 * Math.sqrt(3.0), 0);
            g2.draw(path);
        }
        else if (type == 13)
        {
            // Half bar on one side
            GeneralPath path = new GeneralPath();
            // Types 13 and 14 draw a bar of length 2 times size2 to one side only: positive Y for
            // 13 and negative Y for 14.
            path.moveTo(0, size2 * 2);
            path.lineTo(0.0f, 0.0f);
            g2.draw(path);
        }
        else if (type == 14)
        {
            // Half bar on the other side
            GeneralPath path = new GeneralPath();
            path.moveTo(0, -size2 * 2);
            path.lineTo(0.0f, 0.0f);
            g2.draw(path);
        }
    }

    /**
     * Calculate arrow length.
     *
     * @param type arrow type
     * @param e graphic object holding the line properties
     * @return arrow length
     */
    public static double arrowLength(int type, GraphicObject e)
    {
        // The width falls back to 1 when it is unset, as in drawLine, so the result matches what
        // is drawn.
        return arrowLength(type, e.getDoubleOr("width", 1),
            e.getDouble("begin_arrow_size"), e.getDouble("begin_arrow_length"));
    }

    /**
     * Calculate arrow length.
     *
     * @param type arrow type
     */
    public static double arrowLength(int type, double w, double size,
        double contraction)
    {
        // With size 4, width 2 and contraction 0.5 this gives 6 for types 10 and 12 and 2 for
        // types 4, 5 and 7; every other type gives 0.
        double size2 = size * w / 2.0f;
        double contraction2 = size2 * contraction;
        double sqrt3length2 = Math.sqrt(3.0) * contraction2;
        switch (type)
        {
            case 10:
            case 12:
                return sqrt3length2 * Math.sqrt(3.0);
            case 4:
            case 5:
            case 7:
                return contraction2;
            default:
                return 0;
        }
    }
}
