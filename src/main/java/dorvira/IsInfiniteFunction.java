/*
 * Unary predicate returning 1 only for positive or negative infinity and 0 for every finite value
 * and NaN.
 */
package dorvira;

@SuppressWarnings("serial")
class IsInfiniteFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return Double.isInfinite(x) ? 1 : 0;
   }
	
	@Override
   public final String getName()
   {
      return "Returns true (1) if the specified number is infinitely large in"
         + " magnitude, false (0) otherwise.";
   }
}
