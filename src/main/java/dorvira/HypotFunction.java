/*
 * Binary function returning StrictMath.hypot, the Euclidean length of (x, y) without overflowing
 * intermediate squares, so hypot(3, 4) yields 5 and hypot(1e200, 1e200) stays finite.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class HypotFunction extends BinaryFunction
{
	@Override
   public final double compute(double x, double y)
   {
      return StrictMath.hypot(x, y);
   }
	
	@Override
   public final String getName()
   {
      return "Returns <tt>sqrt(x^2\u00a0+ y^2)</tt> without intermediate"
         + " overflow or underflow.";
   }
   
	@Override
   public List getParameterNames()
   {
      return List.of("x", "y");
   }
}
