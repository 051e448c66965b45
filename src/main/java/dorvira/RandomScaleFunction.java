/*
 * Unary function multiplying a fresh StrictMath.random value in [0, 1) by its argument, so 10
 * yields a value from 0 up to but excluding 10.
 */
package dorvira;

@SuppressWarnings("serial")
class RandomScaleFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.random() * x;
   }
	
	@Override
   public final String getName()
   {
      return "Returns a value with a positive sign, greater than or equal to 0"
         + " and less than the argument. Returned values are chosen"
         + " pseudorandomly with (approximately) uniform distribution"
         + " from that range.";
   }
}
