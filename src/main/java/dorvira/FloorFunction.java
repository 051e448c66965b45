/*
 * Unary function returning StrictMath.floor, the largest integer not above the argument, so -1.5
 * yields -2.0.
 */
package dorvira;

@SuppressWarnings("serial")
class FloorFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.floor(x);
   }

	@Override
   public final String getName()
   {
      return "Returns the largest integer value less than or equal to"
         + " <tt>x</tt>.";
   }
}
