/*
 * Unary function returning StrictMath.cbrt, which keeps the sign, so -8 yields -2.
 */
package dorvira;

@SuppressWarnings("serial")
class CubeRootFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.cbrt(x);
   }
	
	@Override
   public final String getName()
   {
      return "Cube root.";
   }
}
