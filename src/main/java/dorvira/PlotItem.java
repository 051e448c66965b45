/*
 * Base of every entity drawn on a Figure's canvas: axes, text, shapes, lines, images, legends.
 * An entity shows one GraphicObject of the document, sits in a tree below the canvas's root
 * entity, and keeps its position in page (model) units relative to its parent; getX and getY2
 * give the position on the page. Painting, hit tests, handles and snapping work in the pixels
 * of the drawn page, through the ViewContext of the paint pass.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PlotItem implements Iterable {

    public static Color defaultColor = new Color(128, 128, 128);
    public static Color hoverColor = new Color(0, 120, 215);
    public static Color selectColor = new Color(0, 90, 200);
    public static Color highlightColor = new Color(255, 140, 0);
    public static Color anchorColor = new Color(0, 160, 0);
    public static Color handleInnerColor = Color.white;
    public static Color handleOuterColor = new Color(0, 90, 200);

    /** Snap guides are taken within this many pixels. */
    private static final double SNAP_DISTANCE = 5.0;

    private final PlotWindow window;
    private final GraphicObject properties;
    private PlotItem parent;
    private final List children = new ArrayList();
    private boolean manualPosition;
    private boolean selected;
    private boolean selectable = true;
    private boolean visible = true;
    private RenderHost connector;

    public PlotItem(PlotWindow window, GraphicObject properties) {
        this.window = window;
        this.properties = properties;
    }

    /** The window the entity is edited in; edits are recorded there. */
    public PlotWindow getModel() {
        return window;
    }

    /** The document object the entity shows. */
    public GraphicObject getProperties() {
        return properties;
    }

    public GraphicObject getSettings() {
        return properties;
    }

    // ---------------------------------------------------------------- tree

    public PlotItem getParent() {
        return parent;
    }

    public boolean isContainer() {
        return false;
    }

    public void addChild(PlotItem child) {
        children.add(child);
        child.parent = this;
    }

    public void removeChild(PlotItem child) {
        if (children.remove(child))
            child.parent = null;
    }

    public void removeChild(int index) {
        ((PlotItem) children.remove(index)).parent = null;
    }

    public PlotItem getChild(int index) {
        return (PlotItem) children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public void clearChildren() {
        for (Object child : children)
            ((PlotItem) child).parent = null;
        children.clear();
    }

    public List getChildren() {
        return children;
    }

    /** The entity and, depth first, every entity below it. */
    @Override
    public Iterator iterator() {
        List all = new ArrayList();
        all.add(this);
        for (Object child : children.toArray())
            for (Object o : (PlotItem) child)
                all.add(o);
        return all.iterator();
    }

    // ---------------------------------------------------------------- state

    /** Whether the entity is selected on the canvas (it then shows its handles). */
    public boolean isManualPosition() {
        return manualPosition;
    }

    public void setManualPosition(boolean manualPosition) {
        this.manualPosition = manualPosition;
    }

    /**
     * Whether the entity can be hit and selected on the canvas (DrawingCanvas.findHitIn,
     * selectEntity, selectAll); PlaceholderElement answers false.
     */
    public boolean isAutoPositioning() {
        return isSelectable();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether the entity shows resize handles when selected (auto-sized legends do not). */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Entities linked together in their parent move as one. */
    public boolean isLinked() {
        return false;
    }

    public RenderHost getConnector() {
        return connector;
    }

    public void setConnector(RenderHost connector) {
        this.connector = connector;
    }

    /** Called when the canvas lets the entity go (it was rebuilt without it, or disposed). */
    public void onUpdate() {
    }

    /** An edit that takes the position out of the automatic layout (the entity was moved or sized by hand). */
    public Command2 createAutoPositionProperty() {
        return new PropertyEdit(properties, "manual_pos", "true");
    }

    /** An edit that gives the position back to the automatic layout. */
    public Command2 createRestorePositionProperty() {
        return new PropertyEdit(properties, "manual_pos", "false");
    }

    public Command2 createAngleProperty(double angle) {
        return new PropertyEdit(properties, "a", Double.toString(normalizeAngle(angle)));
    }

    // ---------------------------------------------------------------- geometry (page units)

    public double getX() {
        return (parent != null ? parent.getX() : 0) + properties.getX();
    }

    public double getY2() {
        return (parent != null ? parent.getY2() : 0) + properties.getY();
    }

    /** Sets the position relative to the parent. */
    public void setX(double x) {
        properties.setX(x);
    }

    public void setY(double y) {
        properties.setY(y);
    }

    public double getWidth() {
        return properties.getWidth();
    }

    public double getHeight2() {
        return properties.getHeight();
    }

    /** The angle in radians. */
    public double getAngle() {
        return properties.getDoubleOr("a", 0);
    }

    /** The angle brought into -pi...pi. */
    public static double normalizeAngle(double angle) {
        double a = Math.IEEEremainder(angle, 2 * Math.PI);
        return a == -Math.PI ? Math.PI : a;
    }

    /** The outline in the entity's own coordinates. */
    public Rectangle2D getBounds() {
        return new Rectangle2D.Double(0, 0, getWidth(), getHeight2());
    }

    /** From the entity's own coordinates to the pixels of the page. */
    public AffineTransform getTransform(ViewContext vc) {
        AffineTransform transform = AffineTransform.getScaleInstance(vc.getScaleX(), vc.getScaleY());
        transform.translate(getX(), getY2());
        transform.rotate(getAngle());
        return transform;
    }

    public Shape getShape(ViewContext vc) {
        return getBounds();
    }

    public Shape getTransformedShape(ViewContext vc) {
        return getTransform(vc).createTransformedShape(getShape(vc));
    }

    /** The top left corner on the page, in pixels. */
    public DoublePoint getScaledPosition(ViewContext vc) {
        return new DoublePoint(getX() * vc.getScaleX(), getY2() * vc.getScaleY());
    }

    // ---------------------------------------------------------------- painting

    /** Paints the entity and then its children. */
    public void paint(Graphics2D g, ViewContext vc) {
        drawSelf(g, vc);
        for (Object child : children)
            ((PlotItem) child).paint(g, vc);
    }

    /** Paints the entity with its selection marks over it. */
    public void paint(Graphics2D g, ViewContext vc, double zoom) {
        paint(g, vc);
        drawSelfScaled(g, vc, zoom);
    }

    protected abstract void drawSelf(Graphics2D g, ViewContext vc);

    /** The selection marks: the outline and the handles. */
    protected void drawSelfScaled(Graphics2D g, ViewContext vc, double zoom) {
        drawBoundsAndHandles(g, vc, zoom);
    }

    /** Drawn over everything for a selected entity. */
    public void drawOverlay(Graphics2D g, ViewContext vc, double zoom) {
        drawSelfScaled(g, vc, zoom);
    }

    /** The outline drawn while the mouse is over the entity. */
    public void drawForeground(Graphics2D g, ViewContext vc) {
        g.setColor(hoverColor);
        g.draw(getTransformedShape(vc));
    }

    public void drawBoundsAndHandles(Graphics2D g, ViewContext vc, double zoom) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setStroke(new BasicStroke((float) zoom));
        g2.setColor(selectColor);
        g2.draw(getTransformedShape(vc));
        if (visible)
            for (int i = 0; i < getHandleCount(); i++)
                drawHandle(g2, getAnchorLocation(vc, i), i, false, zoom);
        g2.dispose();
    }

    protected void drawHandle(Graphics2D g, Point p, int index, boolean disabled, double zoom) {
        if (index < 4)
            drawCircleHandle(g, p, !disabled, zoom);
        else
            drawSquareHandle(g, p, !disabled, zoom);
    }

    protected void drawCircleHandle(Graphics2D g, Point p, boolean enabled, double zoom) {
        double r = 3.5 * zoom;
        Shape s = new Ellipse2D.Double(p.x - r, p.y - r, 2 * r, 2 * r);
        g.setColor(enabled ? handleInnerColor : defaultColor);
        g.fill(s);
        g.setColor(handleOuterColor);
        g.setStroke(new BasicStroke((float) zoom));
        g.draw(s);
    }

    protected void drawSquareHandle(Graphics2D g, Point p, boolean enabled, double zoom) {
        double r = 3 * zoom;
        Shape s = new Rectangle2D.Double(p.x - r, p.y - r, 2 * r, 2 * r);
        g.setColor(enabled ? handleInnerColor : defaultColor);
        g.fill(s);
        g.setColor(handleOuterColor);
        g.setStroke(new BasicStroke((float) zoom));
        g.draw(s);
    }

    // ---------------------------------------------------------------- hits and handles

    /** Whether the point (page pixels) is on the entity or one of its children. */
    public boolean hitTest(ViewContext vc, Point p) {
        if (hitTestSelf(vc, p))
            return true;
        for (Object child : children)
            if (((PlotItem) child).hitTest(vc, p))
                return true;
        return false;
    }

    public boolean hitTestSelf(ViewContext vc, Point p) {
        return getTransformedShape(vc).contains(p);
    }

    /** A handle of the entity under the point, besides its resize handles. */
    public Handle getHandleAt(ViewContext vc, Point p) {
        return null;
    }

    /** Four corners (0 top left, 1 top right, 2 bottom right, 3 bottom left), then the middles of the top, right, bottom and left sides. */
    public int getHandleCount() {
        return 8;
    }

    public int getHandleCursor(int index) {
        switch (index) {
            case 0: return Cursor.NW_RESIZE_CURSOR;
            case 1: return Cursor.NE_RESIZE_CURSOR;
            case 2: return Cursor.SE_RESIZE_CURSOR;
            case 3: return Cursor.SW_RESIZE_CURSOR;
            case 4: return Cursor.N_RESIZE_CURSOR;
            case 5: return Cursor.E_RESIZE_CURSOR;
            case 6: return Cursor.S_RESIZE_CURSOR;
            case 7: return Cursor.W_RESIZE_CURSOR;
            default: return Cursor.MOVE_CURSOR;
        }
    }

    /** A handle's place in the entity's own coordinates. */
    protected Point2D getAnchorPoint(int index) {
        double w = getWidth(), h = getHeight2();
        switch (index) {
            case 0: return new Point2D.Double(0, 0);
            case 1: return new Point2D.Double(w, 0);
            case 2: return new Point2D.Double(w, h);
            case 3: return new Point2D.Double(0, h);
            case 4: return new Point2D.Double(w / 2, 0);
            case 5: return new Point2D.Double(w, h / 2);
            case 6: return new Point2D.Double(w / 2, h);
            default: return new Point2D.Double(0, h / 2);
        }
    }

    /** A handle's place in page pixels. */
    public Point getAnchorLocation(ViewContext vc, int index) {
        Point2D p = getTransform(vc).transform(getAnchorPoint(index), null);
        return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
    }

    // ---------------------------------------------------------------- snapping and moving

    /**
     * Resizes the entity by dragging handle index to the point (page pixels); the result holds
     * the edit. The base entity is resized like a rectangle.
     */
    public SnapResult snapAt(ViewContext vc, Iterable items, int index, Point p, boolean snapping,
            boolean preserveRatio, boolean preserveCenter) {
        double left = properties.getX(), top = properties.getY();
        double right = left + getWidth(), bottom = top + getHeight2();
        double px = p.x / vc.getScaleX() - (getX() - left);
        double py = p.y / vc.getScaleY() - (getY2() - top);
        SnapCandidate snapX = null, snapY = null;
        if (snapping) {
            snapX = findXSnap(vc, items, px + (getX() - left));
            if (snapX != null)
                px = snapX.getCoordinate() - (getX() - left);
            snapY = findYSnap(vc, items, py + (getY2() - top));
            if (snapY != null)
                py = snapY.getCoordinate() - (getY2() - top);
        }
        if (index == 0 || index == 3 || index == 7)
            left = Math.min(px, right);
        if (index == 1 || index == 2 || index == 5)
            right = Math.max(px, left);
        if (index == 0 || index == 1 || index == 4)
            top = Math.min(py, bottom);
        if (index == 2 || index == 3 || index == 6)
            bottom = Math.max(py, top);
        String[] keys = {"x", "y", "w", "h"};
        String[] values = {Double.toString(left), Double.toString(top), Double.toString(right - left),
                Double.toString(bottom - top)};
        CompoundEdit ce = new CompoundEdit("Resize");
        ce.add(createAutoPositionProperty());
        ce.add(StringArrayEdit.obtain(window, properties, keys, values, "Resize"));
        return new SnapResult(this, ce, snapX, snapY,
                null, null, p.x, p.y);
    }

    /**
     * Moves the entity so that its top left corner comes to p (page pixels); with snapping on, an
     * edge or the centre close to another entity's goes onto it.
     */
    public SnapResult snapWith(ViewContext vc, Iterable items, DoublePoint p, boolean snapping, DoublePoint grab) {
        double left = p.x / vc.getScaleX();
        double top = p.y / vc.getScaleY();
        SnapCandidate snapX = null, snapY = null;
        if (snapping) {
            double[] dx = {0, getWidth(), getWidth() / 2};
            for (int i = 0; i < dx.length && snapX == null; i++) {
                snapX = findXSnap(vc, items, left + dx[i]);
                if (snapX != null)
                    left = snapX.getCoordinate() - dx[i];
            }
            double[] dy = {0, getHeight2(), getHeight2() / 2};
            for (int i = 0; i < dy.length && snapY == null; i++) {
                snapY = findYSnap(vc, items, top + dy[i]);
                if (snapY != null)
                    top = snapY.getCoordinate() - dy[i];
            }
        }
        double parentX = getX() - properties.getX(), parentY = getY2() - properties.getY();
        String[] keys = {"x", "y"};
        String[] values = {Double.toString(left - parentX), Double.toString(top - parentY)};
        CompoundEdit ce = new CompoundEdit("Move");
        ce.add(createAutoPositionProperty());
        ce.add(StringArrayEdit.obtain(window, properties, keys, values, "Move"));
        return new SnapResult(this, ce, snapX, snapY,
                null, null, left * vc.getScaleX(), top * vc.getScaleY());
    }

    /** The nearest vertical guide (left, right or centre of another entity) close to x (page units). */
    protected SnapCandidate findXSnap(ViewContext vc, Iterable items, double x) {
        return findSnap(vc, items, x, 0);
    }

    protected SnapCandidate findYSnap(ViewContext vc, Iterable items, double y) {
        return findSnap(vc, items, y, 1);
    }

    private SnapCandidate findSnap(ViewContext vc, Iterable items, double value, int type) {
        SnapCandidate best = null;
        double limit = SNAP_DISTANCE / (type == 0 ? vc.getScaleX() : vc.getScaleY());
        double bestDistance = limit;
        for (Object o : items) {
            PlotItem other = (PlotItem) o;
            if (other == this)
                continue;
            double start = type == 0 ? other.getX() : other.getY2();
            double size = type == 0 ? other.getWidth() : other.getHeight2();
            for (double c : new double[] {start, start + size, start + size / 2}) {
                double d = Math.abs(c - value);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new SnapCandidate(other, c, type);
                }
            }
        }
        return best;
    }
}
