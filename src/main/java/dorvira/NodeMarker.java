/*
 * The marks on the anchor points of a drawn function curve, and the test whether the mouse is
 * on one.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class NodeMarker {

	private static final double RADIUS = 4.0;

	/** Whether the mouse point is on the anchor point. */
	public static boolean isNear(Point anchor, Point mouse) {
		return anchor.distance(mouse) <= RADIUS + 1;
	}

	/** A ring in the curve's colour, filled with the highlight colour while handles are shown. */
	public static void drawMarker(Graphics2D g, Color color, Point2D.Double p, boolean highlight) {
		Ellipse2D.Double ring = new Ellipse2D.Double(p.x - RADIUS, p.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
		g.setColor(highlight ? PlotItem.highlightColor : Color.white);
		g.fill(ring);
		g.setColor(color);
		g.setStroke(new BasicStroke(1.5f));
		g.draw(ring);
	}
}
