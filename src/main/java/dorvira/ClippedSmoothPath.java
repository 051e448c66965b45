/*
 * Accumulates a Path2D from points fed one at a time after startAt. In line mode each segment is
 * clipped to a box grown by half the stroke width, and the path restarts with moveTo where it
 * re-enters. In smooth mode points are joined unclipped by cubic curves whose tangents come from
 * neighbouring points. These curves are drawn one point behind, so getFinishedPath adds the last
 * curve; closePath and reset clear the state between runs.
 */
package dorvira;

import java.awt.geom.Path2D;

public class ClippedSmoothPath
{
   private boolean smooth = false;
   private double clipLeft;
   private double clipTop;
   private double clipRight;
   private double clipBottom;
   private Path2D path;

   /**
    * current is the last point added, previous and beforePrevious trail it for the tangents, and
    * next holds the incoming point.
    */
   private DoublePoint current = new DoublePoint();
   private DoublePoint previous = new DoublePoint();
   private DoublePoint beforePrevious = new DoublePoint();
   private boolean pathStarted = false;
   /**
    * In smooth mode this is 2 plus the number of addPoint calls since startAt; finishSmooth reads
    * it to choose a curve, a straight line or nothing.
    */
   private int pointCount = 0;
   private DoublePoint next = new DoublePoint();

   public ClippedSmoothPath(boolean smooth, double left, double top, double right, double bottom, double strokeWidth,
                            int initialCapacity)
   {
      double halfStrokeWidth = strokeWidth / 2;
      this.smooth = smooth;
      // Growing the box by half the stroke keeps segments whose stroke still reaches the visible
      // area: left 0 with stroke 2 clips at -1.
      clipLeft = left - halfStrokeWidth;
      clipTop = top - halfStrokeWidth;
      clipRight = right + halfStrokeWidth;
      clipBottom = bottom + halfStrokeWidth;
      path = new Path2D.Double(Path2D.WIND_NON_ZERO, initialCapacity);
   }

   public void startAt(double x, double y)
   {
      current.x = x;
      current.y = y;
      previous.x = x;
      previous.y = y;
      beforePrevious.x = x;
      beforePrevious.y = y;
      pointCount = 1;
      pathStarted = false;
   }

   public void addPoint(double x, double y)
   {
      if (smooth) {
         addSmoothPoint(x, y);
      }
      else {
         addLinePoint(x, y);
      }
      // current takes the raw point because clipping moves current and next in place; the next
      // segment must start from the true point.
      current.x = x;
      current.y = y;
   }

   private void addSmoothPoint(double x, double y)
   {
      if (!pathStarted) {
         path.moveTo(current.x, current.y);
         pathStarted = true;
         // The first added point only sets the count; its curve from the start point is drawn on
         // the next call, once a following point supplies a tangent.
         pointCount = 2;
      }
      next.x = x;
      next.y = y;
      if (pointCount > 2)
         addCurveSegment(beforePrevious, previous, current, next, false);
      beforePrevious.x = previous.x;
      beforePrevious.y = previous.y;
      previous.x = current.x;
      previous.y = current.y;
      ++pointCount;
   }

   private void addLinePoint(double x, double y)
   {
      next.x = x;
      next.y = y;
      // Captured before clipping, since clipSegment may move current onto the box edge.
      boolean clipNot = (computeOutcode(current) == 0); // current point lies inside the clip box
      if (clipSegment(current, next)) {
         // A moveTo is needed when the path has not started or the segment enters from outside, so
         // the line restarts at the clipped entry point.
         if (!pathStarted || !clipNot) {
            path.moveTo(current.x, current.y);
            pathStarted = true;
         }
         path.lineTo(next.x, next.y);
      }
      else {
         pathStarted = false;
         pointCount = 0;
      }
   }

   public void finishSmooth() {
      // Draws the segment into the last point using the incoming tangent at both ends; with a
      // single added point it draws a straight line instead.
      if (pointCount > 3) {
         addCurveSegment(beforePrevious, previous, current, new DoublePoint(), true);
      }
      else if (pointCount > 2) {
         path.lineTo(current.x, current.y);
      }
   }

   private void addCurveSegment(DoublePoint beforePrevious, DoublePoint previous, DoublePoint current, DoublePoint next, boolean atEnd)
   {
      // Tangents are half the neighbour difference, and the Bezier controls sit a third of a
      // tangent away: (0,0) to (3,0) with tangents (1.5,0) gives controls (0.5,0) and (2.5,0).
      final  double tangent = 1.0 / 2.0;
      DoublePoint t1;
      // The first curve has no point before previous, so its start tangent borrows next -
      // previous.
      if (pointCount == 3)
         t1 = new DoublePoint(tangent * (next.x - previous.x), tangent * (next.y - previous.y));
      else
         t1 = new DoublePoint(tangent * (current.x - beforePrevious.x), tangent * (current.y - beforePrevious.y));
      DoublePoint t2;
      if (!atEnd)
         t2 = new DoublePoint(tangent * (next.x - previous.x), tangent * (next.y - previous.y));
      else
         t2 = new DoublePoint(tangent * (current.x - beforePrevious.x), tangent * (current.y - beforePrevious.y));
      path.curveTo(previous.x + t1.x / 3, previous.y + t1.y / 3, current.x - t2.x / 3, current.y - t2.y / 3,
         current.x, current.y);
   }

   public DoublePoint getCurrent() {
      return current;
   }

   public void closePath() {
      if (this.path.getCurrentPoint() != null) {
         path.closePath();
      }
      pathStarted = false;
      pointCount = 0;
   }

   public void reset() {
      path.reset();
      pathStarted = false;
      pointCount = 0;
   }

   // Region code: 1 left, 2 right, 4 above, 8 below the clip box.
   private int computeOutcode(DoublePoint p)
   {
      int code = 0;
      if (p.x < clipLeft)
         code |= 1;
      if (p.x > clipRight)
         code |= 2;
      if (p.y < clipTop)
         code |= 4;
      if (p.y > clipBottom)
         code |= 8;
      return code;
   }

   private boolean clipSegment(DoublePoint p1, DoublePoint p2)
   {
      int outcode1 = computeOutcode(p1), outcode2 = computeOutcode(p2);
      // Cohen-Sutherland clipping: accept when both ends are inside, and reject when both lie
      // beyond the same edge. Otherwise it slides an outside end onto the edges its code names and
      // retests, editing p1 and p2 in place.
      while (true) {
         if (!(outcode1 != 0 || outcode2 != 0))
             return true;
         if ((outcode1 & outcode2) != 0)
            return false;
         int outcodeOut;
         DoublePoint clipped;
         if (outcode1 != 0) {
            outcodeOut = outcode1;
            clipped = p1;
         }
         else {
            outcodeOut = outcode2;
            clipped = p2;
         }
         if ((outcodeOut & 1) != 0) {
            clipped.y += (p1.y - p2.y) * (clipLeft - clipped.x) / (p1.x - p2.x);
            clipped.x = clipLeft;
         }
         else if ((outcodeOut & 2) != 0) {
            clipped.y += (p1.y - p2.y) * (clipRight - clipped.x) / (p1.x - p2.x);
            clipped.x = clipRight;
         }
         if ((outcodeOut & 4) != 0) {
            clipped.x += (p1.x - p2.x) * (clipTop - clipped.y) / (p1.y - p2.y);
            clipped.y = clipTop;
         }
         else if ((outcodeOut & 8) != 0) {
            clipped.x += (p1.x - p2.x) * (clipBottom - clipped.y) / (p1.y - p2.y);
            clipped.y = clipBottom;
         }

         if (outcodeOut == outcode1)
            outcode1 = computeOutcode(p1);
         else
            outcode2 = computeOutcode(p2);
      }
   }

   public Path2D getPath() {
      return path;
   }

   /**
    * In smooth mode each call appends the final curve again, since finishSmooth leaves pointCount
    * unchanged, so call it once per run.
    */
   public Path2D getFinishedPath() {
      if (smooth) finishSmooth();
      return path;
   }

}
