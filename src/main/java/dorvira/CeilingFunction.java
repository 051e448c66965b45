/*
 * Unary function returning StrictMath.ceil, the smallest integer not below the argument, so -1.5
 * yields -1.0.
 */
package dorvira;

@SuppressWarnings("serial")
class CeilingFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.ceil(x);
   }

	@Override
   public final String getName()
   {
      return "Returns the smallest integer value greater than or equal to"
         + " <tt>x</tt>.";
   }
}
