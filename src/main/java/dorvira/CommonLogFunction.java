/*
 * Unary function returning StrictMath.log10, so 1000 yields 3 and negative input yields NaN.
 */
package dorvira;

@SuppressWarnings("serial")
class CommonLogFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.log10(x);
   }
	
	@Override
   public final String getName()
   {
      return "Common logarithm (base 10).";
   }
}
