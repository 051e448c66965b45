/*
 * Unary function computing 1/tan(x) with StrictMath; tan(0) is 0, so ctg(0) becomes positive
 * infinity without throwing.
 */
package dorvira;

@SuppressWarnings("serial")
class CotangentFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return 1 / StrictMath.tan(x);
   }
	
	@Override
   public final String getName()
   {
      return "Cotangent of an angle measured in radians, <tt>ctg(x)"
         + " = 1/tan(x)</tt>.";
   }
}
