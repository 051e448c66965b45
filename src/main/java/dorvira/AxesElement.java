/*
 * Presents an Axes2 figure as an editable plot item. Its position comes from the parent's origin
 * plus the axes style's absolute offsets, and its size from the style's absolute extent. Painting
 * and inner hit testing go to a PlotRenderer built for this element, and the frame gets eight
 * handles. Dragging calls snapAt to resize or snapWith to move. Both return a SnapResult that
 * wraps a StringArrayEdit writing posx and posy back to the axes style, plus width and height for
 * a resize.
 */
package dorvira;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class AxesElement extends PlotItem {
	private Axes2 figure;
	private PlotRenderer interactor;
	/**
	 * Edge found by the last hitTest call, -1 when none; hitTestSelf never updates it.
	 */
	private int hoveredHandle = -1;

	public AxesElement(PlotWindow window, DrawingCanvas canvas, Axes2 figure) {
		super(window, figure);
		this.interactor = new PlotRenderer(window, canvas, figure, this);
		this.figure = figure;
	}

	public PlotRenderer getInteractor() {
		return interactor;
	}

	@Override
	public AffineTransform getTransform(ViewContext state) {
		// Scaling first and translating second maps a local point p to scale * (p + origin), so
		// local coordinates are measured in model units from the axes' top-left corner.
		AffineTransform transform = AffineTransform.getScaleInstance(state.getScaleX(), state.getScaleY());
		transform.translate(getX(), getY2());
		return transform;
	}

	@Override
	public void drawSelfScaled(Graphics2D g, ViewContext viewContext, double zoom) {
		Graphics2D graphics = (Graphics2D) g.create();
		// Anchors 0-3 get round handles and anchors 4-7 square ones; drawing on a disposed copy
		// leaves the caller's graphics state untouched.
		for (int i = 0; i < 4; i++)
			drawCircleHandle(graphics, getAnchorLocation(viewContext, i), true, zoom);
		for (int i = 4; i < 8; i++)
			drawSquareHandle(graphics, getAnchorLocation(viewContext, i), true, zoom);
		graphics.dispose();
	}

	@Override
	public void drawForeground(Graphics2D g, ViewContext viewContext) {
		// With all four frame lines switched off nothing would mark the axes, so a plain outline
		// in defaultColor is drawn; if any line is on, this draws nothing.
		boolean noFrame = !getAxes().getBoolean("t_line") && !getAxes().getBoolean("b_line")
				&& !getAxes().getBoolean("l_line") && !getAxes().getBoolean("r_line");
		if (noFrame) {
			g.setColor(defaultColor);
			g.draw(getTransformedShape(viewContext));
		}
	}

	@Override
	protected void drawSelf(Graphics2D g, ViewContext viewContext) {
		interactor.paint(g, viewContext);
	}

	@Override
	public double getX() {
		return getParent().getX() + getAxes().getAbsoluteX();
	}

	@Override
	public double getY2() {
		return getParent().getY2() + getAxes().getAbsoluteY();
	}

	@Override
	public double getHeight2() {
		return getAxes().getAbsoluteHeight();
	}

	@Override
	public double getWidth() {
		return getAxes().getAbsoluteWidth();
	}

	@Override
	public boolean hitTestSelf(ViewContext viewContext, Point position) {
		int foundHandle = findHandle(viewContext, position);
		return foundHandle >= 0;
	}

	@Override
	public boolean hitTest(ViewContext viewContext, Point position) {
		hoveredHandle = findHandle(viewContext, position);
		return hoveredHandle >= 0;
	}

	// edge index: 0 bottom, 1 top, 2 left, 3 right, -1 none
	protected int findHandle(ViewContext viewContext, Point position) {
		// The model rectangle is multiplied by the view scale, so the 5-unit tolerance below is in
		// screen units.
		double left = getX() * viewContext.getScaleX();
		double top = getY2() * viewContext.getScaleY();
		double width = getWidth() * viewContext.getScaleX();
		double height = getHeight2() * viewContext.getScaleY();
		DoublePoint pos = new DoublePoint(position);
		// Edges are tested in a fixed order and the first match wins, so near a corner the bottom
		// or top edge beats the left or right one.
		if (DoublePoint.distanceToSegment(left, top + height, left + width, top + height, pos) < 5)
			return 0;
		if (DoublePoint.distanceToSegment(left, top, left + width, top, pos) < 5)
			return 1;
		if (DoublePoint.distanceToSegment(left, top, left, top + height, pos) < 5)
			return 2;
		if (DoublePoint.distanceToSegment(left + width, top, left + width, top + height, pos) < 5)
			return 3;
		return -1;
	}

	@Override
	public Rectangle2D getBounds() {
		return new Rectangle2D.Double(0, 0, getAxes().getAbsoluteWidth(), getAxes().getAbsoluteHeight());
	}

	@Override
	public SnapResult snapAt(ViewContext viewContext, Iterable items, int mode, Point targetPos, boolean snapping,
			boolean preserveRatio, boolean preserveCenter) {
		SnapCandidate snapX0 = null, snapY0 = null;
		SnapCandidate snapX1 = null, snapY1 = null;
		double left = getX(), top = getY2(), width = getWidth(), height = getHeight2();
		// The target arrives in screen units and is divided by the view scale into the model units
		// of left, top, width and height.
		double targetX = targetPos.x / viewContext.getScaleX();
		double targetY = targetPos.y / viewContext.getScaleY();
		boolean ratio = preserveRatio;

		// modes 0-3 resize both dimensions, 4-7 a single one
		if (snapping) {
			// X snaps only in modes that move a vertical edge (the corners and modes 5 and 7), Y
			// only in those that move a horizontal edge (the corners and modes 4 and 6).
			if (mode == 0 || mode == 1 || mode == 2 || mode == 3 || mode == 5 || mode == 7) {
				snapX0 = findXSnap(viewContext, items, targetX);
				if (snapX0 != null)
					targetX = snapX0.getCoordinate();
			}
			if (mode == 0 || mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 6) {
				snapY0 = findYSnap(viewContext, items, targetY);
				if (snapY0 != null)
					targetY = snapY0.getCoordinate();
			}
		}
		if (mode == 0) {
			// Top-left corner, so the opposite corner stays fixed. Example: left 10, width 50 and
			// targetX 20 give width 40 and left 20, keeping the right edge at 60. Sizes never drop
			// below toModelX(1) or toModelY(1).
			width = Math.max(viewContext.toModelX(1), width - (targetX - left));
			left += getWidth() - width;
			// With the ratio kept, the height follows the new width: a 50 by 30 box narrowed to 40
			// becomes 40 by 24, and top moves down by 6 so the bottom stays put.
			height = ratio ? width * height / getWidth() : Math.max(viewContext.toModelY(1), height - (targetY - top));
			top += getHeight2() - height;
		} else if (mode == 1) {
			// Modes 1, 2 and 3 are the top-right, bottom-right and bottom-left corners; only edges
			// facing the target move.
			width = Math.max(viewContext.toModelX(1), targetX - left);
			height = ratio ? width * height / getWidth() : Math.max(viewContext.toModelY(1), height - (targetY - top));
			top += getHeight2() - height;
		} else if (mode == 2) {
			width = Math.max(viewContext.toModelX(1), targetX - left);
			height = ratio ? getHeight2() * width / getWidth() : Math.max(viewContext.toModelY(1), targetY - top);
		} else if (mode == 3) {
			width = Math.max(viewContext.toModelX(1), width - (targetX - left));
			left += getWidth() - width;
			height = ratio ? getHeight2() * width / getWidth() : Math.max(viewContext.toModelY(1), targetY - top);
		} else if (mode == 4) {
			// Modes 4 to 7 move the top, right, bottom and left edge respectively and leave the
			// other dimension alone.
			height = Math.max(viewContext.toModelY(1), height - (targetY - top));
			top += getHeight2() - height;
		} else if (mode == 5) {
			width = Math.max(viewContext.toModelX(1), targetX - left);
		} else if (mode == 6) {
			height = Math.max(viewContext.toModelY(1), targetY - top);
		} else if (mode == 7) {
			width = Math.max(viewContext.toModelX(1), width - (targetX - left));
			left += getWidth() - width;
		}
		// The absolute model position is kept for the returned snap point before any conversion to
		// page fractions.
		double finalSnapX = left, finalSnapY = top;
		// Relative axes store their geometry as fractions of the page: left 20 on a 200-wide page
		// is written as 0.1.
		if (getAxes().getBoolean("relative")) {
			left /= getAxes().getPage().getWidth();
			top /= getAxes().getPage().getHeight();
			width /= getAxes().getPage().getWidth();
			height /= getAxes().getPage().getHeight();
		}
		String[] names = new String[] { "posx", "posy", "width", "height" };
		String[] values = new String[] { Double.toString(left), Double.toString(top), Double.toString(width),
				Double.toString(height) };
		// Nothing is changed yet: the edit travels in the SnapResult together with the
		// screen-space snap point, and the second pair of snap candidates is null.
		return new SnapResult(this, StringArrayEdit.obtain(getModel(), getAxes(), names, values, "Resize Axes"), snapX0,
				snapY0, snapX1, snapY1, finalSnapX * viewContext.getScaleX(), finalSnapY * viewContext.getScaleY());
	}

	@Override
	public SnapResult snapWith(ViewContext viewContext, Iterable items, DoublePoint originScreen,
			boolean doSnap, DoublePoint offsetScreen) {
		double left = originScreen.x / viewContext.getScaleX();
		double top = originScreen.y / viewContext.getScaleY();
		SnapCandidate snapX = null, snapY = null;
		PageSettings pageSettings = getAxes().getPage();
		// Left is held between minus the width, which keeps the right edge at or past zero, and
		// the page width; top is held the same way.
		if (left < -getAxes().getAbsoluteWidth())
			left = -getAxes().getAbsoluteWidth();
		if (top < -getAxes().getAbsoluteHeight())
			top = -getAxes().getAbsoluteHeight();
		if (left >= pageSettings.getWidth())
			left = pageSettings.getWidth();
		if (top >= pageSettings.getHeight())
			top = pageSettings.getHeight();

		if (doSnap) {
			// Each axis tries the left edge, then the right edge, then the centre, and stops at
			// the first snap. Example: width 40, left 98 and a line at 140 snap the right edge, so
			// left becomes 100.
			snapX = findXSnap(viewContext, items, left);
			if (snapX != null)
				left = snapX.getCoordinate();
			else {
				snapX = findXSnap(viewContext, items, left + getWidth());
				if (snapX != null)
					left = snapX.getCoordinate() - getWidth();
				else {
					snapX = findXSnap(viewContext, items, left + getWidth() / 2.0);
					if (snapX != null)
						left = snapX.getCoordinate() - getWidth() / 2.0;
				}
			}
			snapY = findYSnap(viewContext, items, top);
			if (snapY != null)
				top = snapY.getCoordinate();
			else {
				snapY = findYSnap(viewContext, items, top + getHeight2());
				if (snapY != null)
					top = snapY.getCoordinate() - getHeight2();
				else {
					snapY = findYSnap(viewContext, items, top + getHeight2() / 2.0);
					if (snapY != null)
						top = snapY.getCoordinate() - getHeight2() / 2.0;
				}
			}

		}
		double finalSnapX = left, finalSnapY = top;
		// Only the position is converted, because a move writes just posx and posy.
		if (getAxes().getBoolean("relative")) {
			left /= getAxes().getPage().getWidth();
			top /= getAxes().getPage().getHeight();
		}
		String[] names = new String[] { "posx", "posy" };
		String[] values = new String[] { Double.toString(left), Double.toString(top) };
		return new SnapResult(this, StringArrayEdit.obtain(getModel(), getAxes(), names, values, "Move Axes"), snapX,
				snapY, null, null, finalSnapX * viewContext.getScaleX(), finalSnapY * viewContext.getScaleY());
	}

	@Override
	public Handle getHandleAt(ViewContext view, Point position) {
		// Candidates are tried in priority order: a plotted item, then an interval edge, then the
		// nearest element; null means nothing lies under the position.
		IndexedPlotItem itemHit = interactor.hitTestItem(position);
		if (itemHit != null)
			return itemHit;

		TargetToggleItem intervalHit = interactor.findIntervalEdge(position);
		if (intervalHit != null)
			return intervalHit;

		HoverHit hoverHit = interactor.findNearestElement(view, position);
		if (hoverHit != null)
			return hoverHit;
		return null;
	}

	public Axes2 getFigure() {
		return figure;
	}

	public AxesStyle getAxes() {
		return figure.getStyle();
	}

	public int getHoveredHandle() {
		return hoveredHandle;
	}
	
	@Override
	public void onUpdate() {
		// Every update calls dispose on the same renderer instance; no new renderer is created
		// here.
		interactor.dispose();
	}
}
