/*
 * Unary function returning StrictMath.rint, which breaks ties toward the even integer, so 2.5
 * yields 2.0 and 3.5 yields 4.0.
 */
package dorvira;

@SuppressWarnings("serial")
class RoundHalfEvenFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.rint(x);
   }
	
	@Override
   public final String getName()
   {
      return "Rounds the value to the nearest integer. If the fractional part"
         + " is exactly 0.5, rounds to the integer value that is even"
         + " (\"round half to even\" ).";
   }
}
