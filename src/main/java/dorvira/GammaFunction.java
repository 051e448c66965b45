/*
 * Unary function that delegates to SpecialFunctions.gamma and returns its result unchanged.
 */
package dorvira;

@SuppressWarnings("serial")
class GammaFunction extends UnaryFunction
{
	@Override
    public double compute(double x)
    {
        return SpecialFunctions.gamma(x);
    }

	@Override
    public final String getName()
    {
        return "Gamma function.";
    }
}
