/*
 * Unary function that delegates the whole computation to SpecialFunctions.erfc and returns its
 * result unchanged.
 */
package dorvira;

@SuppressWarnings("serial")
class ComplementaryErrorFunction extends UnaryFunction
{
	@Override
    public double compute(double x)
    {
        return SpecialFunctions.erfc(x);
    }

	@Override
    public final String getName()
    {
        return "Complementary error function, <tt>1 - erf(x)</tt>.";
    }
}
