/*
 * Unary predicate returning 1 when the argument is NaN and 0 otherwise, including for both
 * infinities.
 */
package dorvira;

@SuppressWarnings("serial")
class IsNaNFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return Double.isNaN(x) ? 1 : 0;
   }

	@Override
   public final String getName()
   {
      return "Returns true (1) if the specified number is a Not-a-Number (NaN)"
         + " value or an empty cell, false (0) otherwise.";
   }
}
