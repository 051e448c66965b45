/*
 * Binary function returning StrictMath.max of its arguments; a NaN argument makes the result NaN,
 * and max(-0.0, 0.0) is 0.0.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class MaxFunction extends BinaryFunction
{
	@Override
   public final double compute(double a, double b)
   {
      return StrictMath.max(a, b);
   }

	@Override
   public final String getName()
   {
      return "Returns the greater of two values.";
   }
   
	@Override
   public List getParameterNames()
   {
      return List.of("a", "b");
   }
}
