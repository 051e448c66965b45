/*
 * Draws plot markers with Java2D: the full drawMarker reads type, colours and fill flag from a
 * MarkerTypes object, builds a shape centred on the point and fills and/or strokes it on a private
 * copy of the graphics context. The shorter overloads supply defaults and forward to it, and
 * contrastColor recolours markers in non-direct mode.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class MarkerPainter
{
    /**
     * Counters used only while the marker codes below are initialised in declaration order;
     * afterwards MARKER_BASE is 6 and MARKER_COUNT is 7.
     */
    public static int MARKER_BASE = 0;
    public static int MARKER_COUNT = 0;

    // Marker Definitions
    public static int SQUARE = MARKER_BASE++;
    public static int CIRCLE = MARKER_BASE++;
    public static int DIAMOND = MARKER_BASE++;
    public static int PLUS = MARKER_BASE++;
    public static int CROSS = MARKER_BASE++;
    public static int ASTERISK = MARKER_BASE++;
    /**
     * SQUARE through ASTERISK took 0 to 5; from here codes are 6 plus a second counter, so
     * TRIANGLE_UP is 6 and HORIZONTAL_LINE is 12, and all thirteen codes differ.
     */
    public static int TRIANGLE_UP = MARKER_BASE + MARKER_COUNT++;
    public static int TRIANGLE_DOWN = MARKER_BASE + MARKER_COUNT++;
    public static int TRIANGLE_RIGHT = MARKER_BASE + MARKER_COUNT++;
    public static int TRIANGLE_LEFT = MARKER_BASE + MARKER_COUNT++;
    public static int BULLSEYE = MARKER_BASE + MARKER_COUNT++;
    public static int VERTICAL_LINE = MARKER_BASE + MARKER_COUNT++;
    public static int HORIZONTAL_LINE = MARKER_BASE + MARKER_COUNT++;


    /**
     * A colour whose channel sum is below 384 is lightened by 150 per channel, anything else is
     * darkened by 150, clamped to 0..255 with alpha kept. For example, (50,100,200) sums to 350
     * and becomes (200,250,255), while (200,200,200) becomes (50,50,50).
     */
    public static Color contrastColor(Color colorIn)
    {
        return (colorIn.getRed() + colorIn.getGreen() + colorIn.getBlue()) < 384 ?
                new Color(Math.min(colorIn.getRed() + 150, 255), Math.min(colorIn.getGreen() + 150, 255), Math.min(colorIn.getBlue() + 150, 255), colorIn.getAlpha()) :
                new Color(Math.max(colorIn.getRed() - 150, 0), Math.max(colorIn.getGreen() - 150, 0), Math.max(colorIn.getBlue() - 150, 0), colorIn.getAlpha());
    }


    /**
     * Takes size and stroke width from the stored settings and draws in direct mode, so colours
     * are not contrasted; the next overload keeps direct mode but takes size and width from the
     * caller.
     */
    public static void drawMarker(Graphics2D gIn, double xloc, double yloc, MarkerTypes plotDefaults)
    {
        drawMarker(gIn, xloc, yloc, plotDefaults, plotDefaults.getDouble("mark_size"), (float) plotDefaults.getDouble("mark_width"), true);
    }

    public static void drawMarker(Graphics2D gIn, double xloc, double yloc, MarkerTypes plotDefaults, double size, float strokeWidth)
    {
        drawMarker(gIn, xloc, yloc, plotDefaults, size, strokeWidth, true);
    }


    public static void drawMarker(Graphics2D gIn, double xloc, double yloc, MarkerTypes plotDefaults, double size, float strokeWidth, boolean direct)
    {
        // The copy keeps the stroke, colour and hint set here out of the caller's context, and it
        // is disposed at the end.
        Graphics2D g2 = (Graphics2D) gIn.create();
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // The code is the sum of two stored integers, and a sum matching none of the codes draws
        // nothing.
        int markNum = plotDefaults.getInt("mark_type") + plotDefaults.getInt("mark_type1");
        boolean fillVals = plotDefaults.getBoolean("mark_fill");
        Color lineColor;

        // The series colour is used only when the edge colour is automatic and line is on; an
        // automatic fill then copies whichever line colour was chosen.
        if (plotDefaults.getBoolean("mark_edge_color_auto") && plotDefaults.getBoolean("line"))
            lineColor = plotDefaults.getColor("color");
        else
            lineColor = plotDefaults.getColor("mark_edge_color");

        Color fillColor;

        if (plotDefaults.getBoolean("mark_fill_color_auto"))
            fillColor = lineColor;
        else
            fillColor = plotDefaults.getColor("mark_fill_color");

        if (!direct)
        {
            lineColor = contrastColor(lineColor);
            fillColor = contrastColor(fillColor);
        }

        // An unfilled marker always gets its outline; this tests the stored mark_width, not the
        // strokeWidth argument.
        boolean drawVals = plotDefaults.getDouble("mark_width") > 0 || !fillVals;
        // Cap and join go straight to BasicStroke, which throws IllegalArgumentException for
        // values that are not its constants.
        int mcap = AppSettings.getSettings().getInt("end_decoration_markers");
        int mjoin = AppSettings.getSettings().getInt("marker_segment_join");
        g2.setStroke(new BasicStroke(strokeWidth, mcap, mjoin));
        g2.setColor(lineColor);


        // Plus, the two line markers, cross and asterisk are always stroked in the line colour and
        // ignore the fill settings; since every code differs, only one branch runs even though the
        // first two sit outside the else-if chain.
        if (markNum == PLUS)
        {
            GeneralPath plus = new GeneralPath();
            plus.moveTo(xloc, yloc - size / 2.0);
            plus.lineTo(xloc, yloc + size / 2.0);
            plus.moveTo(xloc - size / 2.0, yloc);
            plus.lineTo(xloc + size / 2.0, yloc);

            g2.draw(plus);
        }

        if (markNum == VERTICAL_LINE)
        {
            GeneralPath pp = new GeneralPath();
            pp.moveTo(xloc, yloc - size / 2.0);
            pp.lineTo(xloc, yloc + size / 2.0);
            g2.draw(pp);
        }

        if (markNum == HORIZONTAL_LINE)
        {
            GeneralPath pp = new GeneralPath();
            pp.moveTo(xloc - size / 2.0, yloc);
            pp.lineTo(xloc + size / 2.0, yloc);
            g2.draw(pp);
        } else if (markNum == CROSS)
        {
            GeneralPath cross = new GeneralPath();
            cross.moveTo(xloc - size / 2.0, yloc - size / 2.0);
            cross.lineTo(xloc + size / 2.0, yloc + size / 2.0);
            cross.moveTo(xloc + size / 2.0, yloc - size / 2.0);
            cross.lineTo(xloc - size / 2.0, yloc + size / 2.0);

            g2.draw(cross);
        } else if (markNum == ASTERISK)
        {
            GeneralPath ast = new GeneralPath();
            ast.moveTo(xloc, yloc - size / 2.0);
            ast.lineTo(xloc, yloc + size / 2.0);
            ast.moveTo(xloc - size / 2.0, yloc);
            ast.lineTo(xloc + size / 2.0, yloc);


            // Each diagonal also spans size: for size 10, dx is about 3.54 and the diagonal length
            // is 2·3.54·√2 ≈ 10.
            double dx = size / Math.sqrt(2.0) / 2.0;
            ast.moveTo(xloc - dx, yloc - dx);
            ast.lineTo(xloc + dx, yloc + dx);
            ast.moveTo(xloc + dx, yloc - dx);
            ast.lineTo(xloc - dx, yloc + dx);
            g2.draw(ast);
        } else if (markNum == SQUARE)
        {
            Rectangle2D square = new Rectangle2D.Double(xloc - size / 2.0, yloc - size / 2.0, size, size);
            fillAndDraw(g2, square, fillVals, fillColor, drawVals, lineColor);
        } else if (markNum == CIRCLE)
        {
            Ellipse2D circle = new Ellipse2D.Double(xloc - size / 2.0, yloc - size / 2.0, size, size);
            fillAndDraw(g2, circle, fillVals, fillColor, drawVals, lineColor);
        } else if (markNum == DIAMOND)
        {
            GeneralPath diamond = new GeneralPath();
            double sq2 = size;
            diamond.moveTo(xloc, yloc + size / 2.0);
            diamond.lineTo(xloc + size / 2.0, yloc);
            diamond.lineTo(xloc, yloc - size / 2.0);
            diamond.lineTo(xloc - size / 2.0, yloc);
            diamond.closePath();
            fillAndDraw(g2, diamond, fillVals, fillColor, drawVals, lineColor);
        } else if (markNum == TRIANGLE_UP)
        {
            GeneralPath triangle = new GeneralPath();
            // The vertices lie on the circle of diameter size around the point: for size 8 the
            // apex is 4 above the point and the base corners are 2 below at ±3.46, so the sides
            // are about 6.93; screen y grows downward.
            triangle.moveTo(xloc, yloc - size / 2.0);
            triangle.lineTo(xloc + size * Math.sqrt(3.0) / 4.0, yloc + size / 4.0);
            triangle.lineTo(xloc - size * Math.sqrt(3.0) / 4.0, yloc + size / 4.0);
            triangle.closePath();
            fillAndDraw(g2, triangle, fillVals, fillColor, drawVals, lineColor);
        } else if (markNum == TRIANGLE_DOWN)
        {
            GeneralPath triangle = new GeneralPath();
            triangle.moveTo(xloc, yloc + size / 2.0);
            triangle.lineTo(xloc + size * Math.sqrt(3.0) / 4.0, yloc - size / 4.0);
            triangle.lineTo(xloc - size * Math.sqrt(3.0) / 4.0, yloc - size / 4.0);
            triangle.closePath();
            fillAndDraw(g2, triangle, fillVals, fillColor, drawVals, lineColor);
        } else if (markNum == TRIANGLE_RIGHT)
        {
            // Here the single vertex is size/2 left of the point and the opposite edge is
            // vertical, size/4 to its right; the next branch mirrors this.
            GeneralPath triangle = new GeneralPath();
            triangle.moveTo(xloc - size / 2.0, yloc);
            triangle.lineTo(xloc + size / 4.0, yloc + size * Math.sqrt(3.0) / 4.0);
            triangle.lineTo(xloc + size / 4.0, yloc - size * Math.sqrt(3.0) / 4.0);
            triangle.closePath();
            fillAndDraw(g2, triangle, fillVals, fillColor, drawVals, lineColor);
        } else if (markNum == TRIANGLE_LEFT)
        {
            GeneralPath triangle = new GeneralPath();
            triangle.moveTo(xloc + size / 2.0, yloc);
            triangle.lineTo(xloc - size / 4.0, yloc + size * Math.sqrt(3.0) / 4.0);
            triangle.lineTo(xloc - size / 4.0, yloc - size * Math.sqrt(3.0) / 4.0);
            triangle.closePath();
            fillAndDraw(g2, triangle, fillVals, fillColor, drawVals, lineColor);
        } else if (markNum == BULLSEYE)
        {
            // A disc of diameter size is filled with the fill colour, or white when unfilled, and
            // then seven discs are painted over it, largest first.
            int partitions = 7;
            double end = 15.0 / 20.0;
            Ellipse2D mainCircle = new Ellipse2D.Double(xloc - size / 2.0, yloc - size / 2.0, size, size);

            if (fillVals)
            {
                g2.setColor(fillColor);
            } else
            {
                g2.setColor(Color.white);
            }

            g2.fill(mainCircle);

            if (drawVals)
            {
                g2.setColor(lineColor);
                g2.draw(mainCircle);
            }


            // The ring centre moves size/8 up-left along the diagonal; for size 20 that is 2.5, so
            // the 7.5-radius outer ring touches the main disc's edge of radius 10.
            double startLoc = size * (1.0 - end) / 2.0;
            double sl = (xloc - startLoc / Math.sqrt(2.0));
            double su = (yloc - startLoc / Math.sqrt(2.0));
            // innermost and outermost ring diameters
            double lengths = size / 20.0;
            double outer = size * end;
            Shape circles;
            double offset;
            int fcol;

            for (int i = 1; i <= partitions; i++)
            {
                // For size 20, i=1 gives (1 + 14·7/7)/2 = 7.5 and i=7 gives (1 + 14·1/7)/2 = 1.5.
                offset = (lengths + (outer - lengths) * (partitions - i + 1) / partitions) / 2.0;
                circles = new Ellipse2D.Double(sl - offset, su - offset, offset * 2.0, offset * 2.0);

                // Filled markers fade from near the fill colour outside to white at the centre,
                // and unfilled ones reverse this, ending in the exact fill colour.
                if (fillVals)
                {
                    fcol = i;
                } else
                {
                    fcol = partitions - i;
                }

                // Integer blend toward white: for channel 0, fcol 1 gives 255 − 1530/7 = 255 − 218
                // = 37, and fcol 7 gives 255.
                g2.setColor(new Color(255 - (255 - fillColor.getRed()) * (partitions - fcol) / partitions,
                                255 - (255 - fillColor.getGreen()) * (partitions - fcol) / partitions,
                                255 - (255 - fillColor.getBlue()) * (partitions - fcol) / partitions,
                                fillColor.getAlpha()
                        )
                );
                g2.fill(circles);
            }

        }

        g2.dispose();
    }


    /**
     * Fills before stroking so the outline sits on top, and with both flags false nothing is
     * drawn.
     */
    private static void fillAndDraw(Graphics2D gIn, Shape shape, boolean fillItem, Color fillColor, boolean drawItem, Color drawColor)
    {
        if (fillItem)
        {
            gIn.setColor(fillColor);
            gIn.fill(shape);
        }

        if (drawItem)
        {
            gIn.setColor(drawColor);
            gIn.draw(shape);
        }
    }
}
