/*
 * Base 2 logarithm computed as the natural log divided by a cached ln 2, so 8 yields about 3.
 */
package dorvira;

@SuppressWarnings("serial")
class BinaryLogFunction extends UnaryFunction
{
	private final double naturalLogOfTwo = StrictMath.log(2.0); 
   
	@Override
   public final double compute(double x)
   {
      return StrictMath.log(x) / naturalLogOfTwo;
   }
	
	@Override
   public final String getName()
   {
      return "Base 2 logarithm.";
   }
}
