/*
 * Binary function returning StrictMath.min; a NaN argument yields NaN, and min(-0.0, 0.0) is -0.0
 * because negative zero counts as smaller.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class MinFunction extends BinaryFunction
{
	@Override
   public final double compute(double a, double b)
   {
      return StrictMath.min(a, b);
   }

	@Override
   public final String getName()
   {
      return "Returns the smaller of two values.";
   }
   
	@Override
   public List getParameterNames()
   {
      return List.of("a", "b");
   }
}
