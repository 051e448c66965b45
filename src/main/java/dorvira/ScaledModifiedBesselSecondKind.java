/*
 * Binary function that converts its first argument to an integer order via toInteger with the
 * label order, then returns SpecialFunctions.besselYPrime of that order evaluated at x.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class ScaledModifiedBesselSecondKind extends BinaryFunction
{
	@Override
    public double compute(double n, double x)
    {
        return SpecialFunctions.besselYPrime(toInteger(n, "order"), x);
    }

	@Override
    public final String getName()
    {
        return "Exponentially scaled modified Bessel function of the second kind"
           + " of order <tt>n = 0, 1</tt>.";
    }
    
	@Override
    public List getParameterNames()
    {
        return List.of("n", "x");
    }
}
