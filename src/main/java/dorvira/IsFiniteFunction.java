/*
 * Unary predicate mapping finite arguments to 1 and NaN or either infinity to 0, a result the
 * conditional function reads as true or false.
 */
package dorvira;

@SuppressWarnings("serial")
class IsFiniteFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return Double.isFinite(x) ? 1 : 0;
   }
	
	@Override
   public final String getName()
   {
      return "Returns true (1) if the argument is a finite value; returns"
         + " false (0) otherwise (for NaN (empty cell) and infinity arguments).";
   }
}
