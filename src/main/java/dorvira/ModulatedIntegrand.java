/*
 * Computes the integrand for ModulatedFunction.evaluate. At modulation phase z it shifts x by
 * ampl·sin(z), evaluates the owner's Gauss or Lorentz line (amplitude a, center x0, width dx) at
 * the shifted position, and multiplies by sin(z). Integrated over 0..2π, this yields the first
 * sine harmonic of the modulated signal. All parameters are read live from the owner on every
 * call.
 */
package dorvira;

class ModulatedIntegrand implements ParamFunction
{
final ModulatedFunction owner;

ModulatedIntegrand(ModulatedFunction owner)
{
    this.owner = owner;
}

    @Override
    public double evaluate( double z, double[] params )
    {
        // The quadrature caller passes the x being evaluated in params[0]. z is the integration
        // variable.
        final double x = params[0];
        final double mod = owner.getParamValue(3);
        double sinZ = StrictMath.sin( z );
        final double xMod = x + mod * sinZ;

        double value;
        double dx2 = owner.getParamValue(2) * owner.getParamValue(2);

        if (owner.shape == ModulatedFunction.GAUSS)
            value = owner.getParamValue(0) * StrictMath.exp( -ModulatedFunction.LN2 * (xMod-owner.getParamValue(1))*(xMod-owner.getParamValue(1)) / dx2 );
        else
            value = owner.getParamValue(0) / (1 + (xMod-owner.getParamValue(1))*(xMod-owner.getParamValue(1)) / dx2);

        // Weighting by sin(z) keeps only the part of the response in phase with the modulation.
        return value * sinZ;
    }
}
