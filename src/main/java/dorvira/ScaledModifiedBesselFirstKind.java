/*
 * Binary function that converts its first argument to an integer order via toInteger with the
 * label order, then returns SpecialFunctions.besselK of that order evaluated at x.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class ScaledModifiedBesselFirstKind extends BinaryFunction
{
	@Override
    public double compute(double n, double x)
    {
        return SpecialFunctions.besselK(toInteger(n, "order"), x);
    }

	@Override
    public final String getName()
    {
        return "Exponentially scaled modified Bessel function of the first kind"
           + " of order <tt>n = 0, 1</tt>.";
    }
    
	@Override
    public List getParameterNames()
    {
        return List.of("n", "x");
    }
}
