/*
 * Unary function returning StrictMath.exp; large arguments such as 1000 overflow to positive
 * infinity.
 */
package dorvira;

@SuppressWarnings("serial")
class ExponentialFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.exp(x);
   }
	
	@Override
   public final String getName()
   {
      return "Returns <tt>e^x</tt>.";
   }
}
