/*
 * Unary function returning StrictMath.cosh, which is even and at least 1 for finite input, so
 * cosh(0) is 1.
 */
package dorvira;

@SuppressWarnings("serial")
class HyperbolicCosineFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.cosh(x);
   }
	
	@Override
   public final String getName()
   {
      return "Hyperbolic cosine. The hyperbolic cosine of x is defined to be"
         + " <tt>(e^x\u00a0+\u00a0e^-x)/2</tt>.";
   }   
}
