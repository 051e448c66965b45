/*
 * Unary function computing 1/cos(x) with StrictMath; sec(0) is 1, and a zero cosine yields
 * infinity instead of throwing.
 */
package dorvira;

@SuppressWarnings("serial")
class SecantFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return 1 / StrictMath.cos(x);
   }
	
	@Override
   public final String getName()
   {
      return "Secant of an angle measured in radians, <tt>sec(x)"
         + " = 1/cos(x)</tt>.";
   }
}
