/*
 * Unary function that returns SpecialFunctions.erf of its argument without changing the result.
 */
package dorvira;

@SuppressWarnings("serial")
class ErrorFunction2 extends UnaryFunction
{
	@Override
    public double compute(double x)
    {
        return SpecialFunctions.erf(x);
    }

	@Override
    public final String getName()
    {
        return "Error function.";
    }
}
