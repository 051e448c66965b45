/*
 * Unary function computing 1/sin(x) with StrictMath; at x = 0 the division yields positive
 * infinity rather than an exception.
 */
package dorvira;

@SuppressWarnings("serial")
class CosecantFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return 1 / StrictMath.sin(x);
   }
	
	@Override
   public final String getName()
   {
      return "Cosecant of an angle measured in radians, <tt>csc(x)"
         + " = 1/sin(x)</tt>.";
   }
}
