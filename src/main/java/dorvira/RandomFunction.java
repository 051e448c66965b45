/*
 * Zero-argument function returning a fresh StrictMath.random value in [0, 1) on each compute call,
 * so two evaluations generally differ.
 */
package dorvira;

@SuppressWarnings("serial")
class RandomFunction extends ConstantFunction
{
	@Override
   public final double compute()
   {
      return StrictMath.random();
   }
	
	@Override
   public final String getName()
   {
      return "Returns a value with a positive sign, greater than or equal to 0"
         + " and less than 1. Returned values are chosen pseudorandomly with"
         + " (approximately) uniform distribution from that range.";
   }
}
