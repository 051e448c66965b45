/*
 * Unary function returning StrictMath.tanh; although the exact value stays below 1 in magnitude,
 * large double arguments such as 30 round to exactly 1.0.
 */
package dorvira;

@SuppressWarnings("serial")
class HyperbolicTangentFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.tanh(x);
   }
	
	@Override
   public final String getName()
   {
      return "Hyperbolic tangent. The hyperbolic tangent of x is defined to be"
         + " <tt>(e^x\u00a0-\u00a0e^-x)/(e^x\u00a0+\u00a0e^-x)</tt>,"
         + " in other words, <tt>sinh(x)/cosh(x)</tt>. Note that the absolute"
         + " value of the exact tanh is always less than 1.";
   }
}
