/*
 * Unary function returning StrictMath.atan in radians; every finite input maps into -pi/2 through
 * pi/2.
 */
package dorvira;

@SuppressWarnings("serial")
class ArcTangentFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.atan(x);
   }
	
	@Override
   public final String getName()
   {
      return "Arc tangent, inverse tangent in radians. The returned angle is in"
         + " the range -pi/2 through pi/2.";
   }
}
