/*
 * Represents a straight line from (x, y2) to (x + w, y2 + h), with w and h read from the model's
 * properties and drawn through ArrowDrawer. Hit testing uses a tolerance square around the
 * pointer, and the line has two circular handles at its ends. Dragging a handle rewrites x, y, w
 * and h, pulling nearly straight or diagonal lines onto the axis or the diagonal. Dragging the
 * body rewrites only x and y. Both drags return their property edits inside a SnapResult instead
 * of applying them.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A line segment that can be drawn and selected.
 */
public class LineItem extends PlotItem {

    public LineItem(PlotWindow parent, GraphicObject model) {
        super(parent,model);
    }

    @Override
    public boolean hitTestSelf(ViewContext vc, Point windowDevice) {
	// A tolerance of 5 device pixels, converted to model units with the x scale (scale 2 gives
	// 2.5), sets the half-side of the square around the pointer; the hit is true when the segment
	// crosses that square.
	double e = 5/vc.getScaleX();
	DoublePoint p = vc.toModelPoint(windowDevice);
	Rectangle2D.Double aRect = new Rectangle2D.Double(p.x-e,p.y-e,e+e,e+e);
        double w = getProperties().getDouble("w");
        double h = getProperties().getDouble("h");
        GeneralPath l = new GeneralPath();
        l.moveTo(getX(),getY2());
        l.lineTo(getX()+w,getY2()+h);
        return l.intersects(aRect);
    }

       @Override
       public boolean hitTest(ViewContext vc, Point windowDevice) {
        return hitTestSelf(vc,windowDevice);
    }

    @Override
    public Rectangle2D getBounds() {
        double w = getProperties().getDouble("w");
        double h = getProperties().getDouble("h");
        // Normalised so negative w or h still give a positive-size rectangle; w -30 and h 10 give
        // (-30, 0, 30, 10).
        return new Rectangle2D.Double( Math.min(0,w), Math.min(0,h), Math.abs(w), Math.abs(h));
    }

    /* Draws the arrow. */
    @Override
        protected void drawSelf(Graphics2D g, ViewContext vc) {
        // A copy keeps the item transform away from the caller's graphics.
        g = (Graphics2D)g.create();
        g.transform(getTransform(vc));
        ArrowDrawer.drawArrowLine(g,getProperties());
        g.dispose();
    }

    @Override
    protected void drawSelfScaled(Graphics2D g, ViewContext vc, double scale) {
        // Marks the selected line with a small cross at the middle of its box and a handle at each
        // end.
        Point2D.Double center_pt = new Point2D.Double(getWidth()/2,getHeight2()/2);
        Point2D center = getTransform(vc).transform(center_pt,null);
        int center_x = (int)Math.round(center.getX());
        int center_y = (int)Math.round(center.getY());
        g.setColor(selectColor);
        g.drawLine(center_x-3,center_y,center_x+3,center_y);
        g.drawLine(center_x,center_y-3,center_x,center_y+3);
        for( int ai=0; ai < 2; ai++ ) {
	    drawCircleHandle(g,getAnchorLocation(vc,ai),true,scale);
	}
    }

    @Override
    public void drawBoundsAndHandles(Graphics2D g, ViewContext vc, double scale) {
        // Hover outline: the same centre cross plus the segment from the box origin to its far
        // corner, then every handle.
        g = (Graphics2D)g.create();
        AffineTransform t = getTransform(vc);
        Point2D.Double center_pt = new Point2D.Double(getWidth()/2,getHeight2()/2);
        Point2D center = t.transform(center_pt,null);
        int center_x = (int)Math.round(center.getX());
        int center_y = (int)Math.round(center.getY());
        g.setColor(hoverColor);
        g.drawLine(center_x-3,center_y,center_x+3,center_y);
        g.drawLine(center_x,center_y-3,center_x,center_y+3);
        Point2D start = t.transform(new Point2D.Double(0,0),null);
        Point2D end = t.transform(new Point2D.Double(getWidth(),getHeight2()),null);
        g.drawLine((int)Math.round(start.getX()),(int)Math.round(start.getY()),(int)Math.round(end.getX()),(int)Math.round(end.getY()));
        for( int i=0; i < getHandleCount(); i++ )
	    drawCircleHandle(g,getAnchorLocation(vc,i),true,scale);
        g.dispose();
    }

    /** The start point corresponds to zero width and height; the end
     * point corresponds to the given width and height. */
    @Override
    protected Point2D getAnchorPoint(int num) {
        // Any index other than 0 yields the end point.
        if( num == 0 ) return new Point2D.Double(0,0);
        else return new Point2D.Double(getWidth(),getHeight2());
    }

    /** Both handles use the move cursor. */
    @Override
    public int getHandleCursor(int num) {
        return Cursor.MOVE_CURSOR;
    }

    @Override
    public int getHandleCount() {
        return 2;
    }

    @Override
    public SnapResult snapAt(ViewContext vc, Iterable elements,
            int handleIndex, Point windowDevice, boolean doSnap, boolean shiftPressed, boolean altPressed) {
        SnapCandidate snapX = null, snapY = null;
        // The raw pointer position is kept in snap_x and snap_y for the result, even after
        // snapping moves mouse_x or mouse_y.
        double mouse_x = windowDevice.x/vc.getScaleX(), mouse_y = windowDevice.y/vc.getScaleY();
        double snap_x = mouse_x, snap_y = mouse_y;
        if( doSnap ) {
            snapX = findXSnap(vc,elements,mouse_x);
            if( snapX != null ) mouse_x = snapX.getCoordinate();
            snapY = findYSnap(vc,elements,mouse_y);
            if( snapY != null ) mouse_y = snapY.getCoordinate();
        }
        // Stored x and y are relative to the parent, so the pointer is re-based on the parent's
        // origin.
        double corr_x = mouse_x - getParent().getX();
        double corr_y = mouse_y - getParent().getY2();

        double new_w, new_h;

        // Unless shift is held, snap the line to horizontal, vertical or diagonal.
        double x = getX(), y = getY2();
        // The start handle moves the start and keeps the end fixed, so the new size is the old end
        // minus the new start: x 10, w 40 and a new start of 20 give w 30.
        if( handleIndex == 0 ) {
            x = corr_x; y = corr_y;
            new_w = -corr_x + getX() + getWidth();
            new_h = -corr_y + getY2() + getHeight2();
            if( !shiftPressed ) {
              // Within 8 device pixels of vertical, the width collapses to 0, and x moves by the
              // removed amount so the end stays put; only applies when that axis did not snap.
              if( snapX == null && Math.abs(new_w)*vc.getScaleX() < 8 ) {
                  x += new_w;
                  new_w = 0;
              }

              if( snapY == null && Math.abs(new_h)*vc.getScaleY() < 8 ) {
                  y += new_h;
                  new_h = 0;
              }

              // When the absolute sizes differ by under 5.68 device pixels (measured with the y
              // scale), h becomes plus or minus |w|, keeping its sign, and y shifts to hold the
              // end; w 40 and h -37 at scale 1 give h -40 and y raised by 3.
              if( snapX == null && snapY == null &&
                      Math.abs(Math.abs(new_h)-Math.abs(new_w))*vc.getScaleY() < 5.68 ) {
                  y += new_h - Math.signum(new_h)*Math.abs(new_w);
                  new_h = Math.signum(new_h)*Math.abs(new_w);
              }
            }
        } else {
            // The end handle leaves x and y unchanged, and the size is the pointer minus the
            // start.
            new_w = corr_x-getX(); new_h = corr_y-getY2();
            if( !shiftPressed ) {
              if( snapX == null && Math.abs(new_w)*vc.getScaleX() < 8 ) {
                  new_w = 0;
              }

              if( snapY == null && Math.abs(new_h)*vc.getScaleY() < 8 ) {
                  new_h = 0;
              }

              if( snapX == null && snapY == null &&
                      Math.abs(Math.abs(new_h)-Math.abs(new_w))*vc.getScaleY() < 5.68 ) {
                  new_h = Math.signum(new_h)*Math.abs(new_w);
              }
            }
        }
        // All four properties are written in one edit, even when only the end moved.
        String[] attrs = new String[] {"x","y","w","h"};
        String[] values = new String[] {Double.toString(x),Double.toString(y),Double.toString(new_w),Double.toString(new_h)};
        CompoundEdit ce = new CompoundEdit("Resizing");
        ce.add(createAutoPositionProperty());
        ce.add(StringArrayEdit.obtain(getModel(),getProperties(),attrs,values,"Resizing"));
        return new SnapResult(this,ce,snapX,snapY,null,null,snap_x*vc.getScaleX(),snap_y*vc.getScaleY());
    }

   @Override
   public SnapResult snapWith(ViewContext vc, Iterable elements, DoublePoint windowDevice, boolean doSnap, DoublePoint grabPoint) {
        SnapCandidate snapX = null, snapY = null;
        // The start point is tried first; if nothing snaps on an axis, the end (start plus width
        // or height) is tried and the start shifted so the end lands on the snap line.
        double mouse_x = windowDevice.x/vc.getScaleX(), mouse_y = windowDevice.y/vc.getScaleY();
        if( doSnap ) {
            snapX = findXSnap(vc,elements,mouse_x);
            if( snapX != null ) {
                mouse_x = snapX.getCoordinate();
            } else {
                snapX = findXSnap(vc,elements,mouse_x+getWidth());
                if( snapX != null )
                    mouse_x = snapX.getCoordinate()-getWidth();
            }
            snapY = findYSnap(vc,elements,mouse_y);
            if( snapY != null ) {
                mouse_y = snapY.getCoordinate();
            } else {
                snapY = findYSnap(vc,elements,mouse_y+getHeight2());
                if( snapY != null )
                    mouse_y = snapY.getCoordinate()-getHeight2();
            }
        }
        // Unlike snapAt, the reported point is the snapped position, not the raw pointer.
        double snap_x = mouse_x, snap_y = mouse_y;
        // Relative to the parent, matching how x and y are stored.
        double corr_x = mouse_x - getParent().getX();
        double corr_y = mouse_y - getParent().getY2();
        String[] attrs = new String[] {"x","y"};
        String[] values = new String[] {Double.toString(corr_x),Double.toString(corr_y)};
        CompoundEdit ce = new CompoundEdit("Move Drawing");
        ce.add(createAutoPositionProperty());
        ce.add(StringArrayEdit.obtain(getModel(),getProperties(),attrs,values,"Move Drawing"));
        return new SnapResult(this,ce,snapX,snapY,null,null,snap_x*vc.getScaleX(),snap_y*vc.getScaleY());
    }
}
