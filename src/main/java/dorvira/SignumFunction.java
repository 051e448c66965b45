/*
 * Unary function returning StrictMath.signum: -1.0, 0.0 or 1.0 by sign, while NaN stays NaN and
 * negative zero returns negative zero.
 */
package dorvira;

@SuppressWarnings("serial")
class SignumFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.signum(x);
   }

	@Override
   public final String getName()
   {
      return "Returns the signum function of the argument; zero if the argument"
         + " is zero, 1 if the argument is greater than zero, -1 if the argument"
         + " is less than zero.";
   }
}
