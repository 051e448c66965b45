/*
 * A page-sized rectangle fixed at the origin that draws nothing and is never hit. It offers no
 * move or resize, since both snap methods return null. Width and height are read from the
 * PageSettings on every call, so they follow later page changes.
 */
package dorvira;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

public class PlaceholderElement extends PlotItem {
	private PageSettings size;
	
	public PlaceholderElement(PlotWindow window, PageSettings size) {
		// A fresh rectangle graphic object backs the element, but its coordinates go unused
		// because getX and getY2 always return 0.
		super(window, GraphicObject.createRect());
		this.size = size;
	}

	@Override
	public boolean isAutoPositioning() {
		return false;
	}

	@Override
	protected void drawSelf(Graphics2D g, ViewContext viewContext) {
	}

	@Override
	public boolean hitTest(ViewContext viewContext, Point position) {
		return false;
	}

	@Override
	public boolean isManualPosition() {
		return false;
	}

	@Override
	public boolean hitTestSelf(ViewContext viewContext, Point position) {
		return false;
	}

	@Override
	protected void drawSelfScaled(Graphics2D g, ViewContext viewContext, double zoom) {
	}

	@Override
	public double getWidth() { 
		return size.getWidth();
	}

	@Override
	public Rectangle2D getBounds() {
		return new Rectangle2D.Double(0, 0, getWidth(), getHeight2());
	}

	@Override
	public double getHeight2() { 
		return size.getHeight();
	}

	@Override
	public double getY2() { 
		return 0;
	}

	@Override
	public double getX() { 
		return 0;
	}

	@Override
	public SnapResult snapWith(ViewContext viewContext, Iterable items, DoublePoint originScreen, boolean doSnap,
			DoublePoint offsetScreen) {
		return null;
	}

	@Override
	public SnapResult snapAt(ViewContext viewContext, Iterable items, int mode, Point targetPos, boolean snapping,
			boolean preserveRatio, boolean preserveCenter) {
		return null;
	}
}
