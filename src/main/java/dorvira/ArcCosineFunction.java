/*
 * Unary function returning StrictMath.acos of its argument in radians; inputs outside -1 through 1
 * give NaN.
 */
package dorvira;

@SuppressWarnings("serial")
class ArcCosineFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.acos(x);
   }

	@Override
   public final String getName()
   {
      return "Arc cosine, inverse cosine in radians. The returned angle is in"
         + " the range 0 through pi.";
   }
}
