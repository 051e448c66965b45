/*
 * Unary function returning StrictMath.sinh, which is odd, so sinh(-x) equals -sinh(x) and sinh(0)
 * is 0.
 */
package dorvira;

@SuppressWarnings("serial")
class HyperbolicSineFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.sinh(x);
   }
	
	@Override
   public final String getName()
   {
      return "Hyperbolic sine. The hyperbolic sine of x is defined to be"
         + " <tt>(e^x\u00a0-\u00a0e^-x)/2</tt>.";
   }   
}
