/*
 * Unary function returning StrictMath.log1p, the natural log of 1 + x computed without first
 * forming 1 + x, so 1e-20 yields about 1e-20 rather than 0; -1 yields negative infinity.
 */
package dorvira;

@SuppressWarnings("serial")
class Log1pFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.log1p(x);
   }
	
	@Override
   public final String getName()
   {
      return "Returns <tt>log(1 + x)</tt>. For small <tt>x</tt>, the calculation"
         + " of <tt>log(1 + x)</tt> can result in a significant loss of precision"
         + " in floating-point operation. The <tt>log1p(x)</tt> function provides"
         + " a way to compute this quantity to full precision.";
   }
}
