/*
 * Unary function returning StrictMath.expm1, e^x - 1 computed directly so that tiny arguments such
 * as 1e-10 keep their precision instead of losing most digits to cancellation.
 */
package dorvira;

@SuppressWarnings("serial")
class ExpMinusOneFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      return StrictMath.expm1(x);
   }
	
	@Override
   public final String getName()
   {
      return "Returns <tt>e^x - 1</tt>. For small <tt>x</tt>, the subtraction"
         + " in <tt>exp(x) - 1</tt> can result in a significant loss of precision"
         + " in floating-point operation. The <tt>expm1(x)</tt> function provides"
         + " a way to compute this quantity to full precision.";
   }
}
