/*
 * Binary logical function treating any non-zero argument, NaN included, as true and returning 1
 * when exactly one argument is true, otherwise 0.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class XorFunction extends BinaryFunction
{
	@Override
   public final double compute(double a, double b)
   {
      return (a!= 0) ^ (b != 0) ? 1 : 0;
   }

	@Override
   public final String getName()
   {
      return "Logical exclusive-OR operation.";
   }
   
	@Override
   public List getParameterNames()
   {
      return List.of("a", "b");
   }
}
