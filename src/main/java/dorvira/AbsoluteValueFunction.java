/*
 * Unary function that returns the absolute value via StrictMath.abs, so -3.5 yields 3.5.
 */
package dorvira;

@SuppressWarnings("serial")
class AbsoluteValueFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.abs(x);
   }
	
	@Override
   public final String getName()
   {
      return "Absolute value.";
   }
}
