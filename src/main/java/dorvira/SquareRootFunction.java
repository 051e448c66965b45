/*
 * Unary function returning StrictMath.sqrt, so 9 yields 3 and negative arguments yield NaN.
 */
package dorvira;

@SuppressWarnings("serial")
class SquareRootFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.sqrt(x);
   }
	
	@Override
   public final String getName()
   {
      return "Positive square root.";
   }
}
