/*
 * Binary function that passes its two arguments straight to StrictMath.atan2, giving a polar angle
 * between -pi and pi.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class ArcTangent2Function extends BinaryFunction
{
	@Override
   public final double compute(double x, double y)
   {
      return StrictMath.atan2(x, y);
   }

	@Override
   public final String getName()
   {
      return "Returns the angle theta from the conversion of rectangular"
         + " coordinates <tt>(x,\u00a0y)</tt> to polar coordinates"
         + " <tt>(r,\u00a0theta)</tt>. This method computes"
         + " the phase <tt>theta</tt> by computing an arc tangent of"
         + " <tt>y/x</tt> in the range of -pi to pi.";
   }
   
	@Override
   public List getParameterNames()
   {
      // The first argument reaches atan2 as its y coordinate, so atan2(1, 0) returns pi/2; this
      // name order matches that.
      return List.of("y", "x");
   }   
}
