/*
 * Unary function returning StrictMath.asin in radians; arguments beyond magnitude 1 yield NaN, and
 * asin(1) is pi/2.
 */
package dorvira;

@SuppressWarnings("serial")
class ArcSineFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.asin(x);
   }
	
	@Override
   public final String getName()
   {
      return "Arc sine, inverse sine in radians. The returned angle is in"
         + " the range -pi/2 through pi/2.";
   }
}
