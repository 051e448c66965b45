/*
 * Unary function returning StrictMath.ulp, the gap between the argument and the next double of
 * larger magnitude; ulp(1.0) is 2^-52, NaN yields NaN, and either infinity yields positive
 * infinity.
 */
package dorvira;

@SuppressWarnings("serial")
class UlpFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.ulp(x);
   }
	
	@Override
   public final String getName()
   {
      return "Returns the size of an ulp (Unit in the Last Place or Unit of"
         + " Least Precision) of the argument. An ulp of a double value is the"
         + " positive distance between this floating-point value and the double"
         + " value next larger in magnitude. Note that for non-NaN x,"
         + " <tt>ulp(-x) == ulp(x)</tt>.";
   }
}
