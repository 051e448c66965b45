/*
 * Unary function returning StrictMath.log; zero yields negative infinity and negative input yields
 * NaN.
 */
package dorvira;

@SuppressWarnings("serial")
class LnFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.log(x);
   }
	
	@Override
   public final String getName()
   {
      return "Natural logarithm (base e), same as <tt>log(x)</tt>.";
   }
}
