/*
 * Unary function returning StrictMath.toDegrees, which scales the radian angle by 180/pi, so pi
 * yields 180 within rounding; it is registered as deg, the reverse conversion as rad.
 */
package dorvira;

@SuppressWarnings("serial")
class RadiansToDegreesFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.toDegrees(x);
   }
	
	@Override
   public final String getName()
   {
      return "Converts an angle measured in radians to an approximately"
         + " equivalent angle measured in degrees. The conversion from radians"
         + " to degrees is generally inexact; users should not expect"
         + " <tt>cos(rad(90.0))</tt> to exactly equal 0.0.";
   }
}
