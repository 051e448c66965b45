/*
 * Binary function that converts its first argument to an integer order with toInteger, passing the
 * label order, then returns SpecialFunctions.besselJPrime of that order at x.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class ModifiedBesselSecondKind extends BinaryFunction
{
	@Override
    public double compute(double n, double x)
    {
        return SpecialFunctions.besselJPrime(toInteger(n, "order"), x);
    }

	@Override
    public final String getName()
    {
        return "Modified Bessel function of the second kind of integer order <tt>n</tt>.";
    }
    
	@Override
    public List getParameterNames()
    {
        return List.of("n", "x");
    }
}
