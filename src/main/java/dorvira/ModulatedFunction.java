/*
 * Produces a Gauss or Lorentz line seen through sinusoidal field modulation. Each value is the
 * integral over one modulation period of the line shifted by ampl·sin(z) and weighted by sin(z).
 * The integrand object reads this curve's current parameters and shape directly, so every evaluate
 * reflects the latest parameter values. Three points (center, HWHM and modulation handles) map
 * onto x0, dx and ampl. The amplitude is derived by scaling, because the output is linear in a.
 */
package dorvira;

public class ModulatedFunction extends ParametricCurve
{
    /**
     * Shape selectors compared against the shape field. Any value other than GAUSS is treated as
     * Lorentz.
     */
    public static int GAUSS = 0;
    public static int LORENTZ = 1;
    public static int FIT_PARAM_COUNT = 3;

    int shape = GAUSS;
    static final double LN2 = Math.log( 2 );
    /**
     * Shares this instance's parameters and shape with the integrand used by Quadrature.
     */
    private ModulatedIntegrand integrand = new ModulatedIntegrand( this );

    public ModulatedFunction( int _shape )
    {
        // Four parameters (a, x0, dx, ampl) and three points, matching the indices used below.
        super( "Modulated", 4,3 );
        shape = _shape;
        if (shape == GAUSS)
            name4 = "Gauss Modulated";
        else
            name4 = "Lorentz Modulated";
    }

    @Override
    public double evaluate( double x )
    {
        double[] params = new double[1];
        params[0] = x;

        // The integration order grows with the ratio ampl/dx, because a wider sweep over the line
        // needs more nodes. Example: ampl = 0.5 and dx = 0.1 give 5 + 2 = 7. The result is clamped
        // to 2..20.
        int maxNum = Math.abs( (int) ( getParamValue(3)/getParamValue(2) ) ) + 2;
        if (maxNum < 2)
            maxNum = 2;
        if (maxNum > 20)
            maxNum = 20;

        // The current x travels to the integrand through params[0], and z runs over one full
        // period 0..2π.
        return Quadrature.integrate( integrand, 0, Math.PI*2, maxNum, params );
    }

    // to define initial parameter values and so on...
    @Override
    protected void setupParams(DoubleRect r)
    {
        final DoublePoint ptMin = new DoublePoint( r.getMinX(), r.getMinY() );
        final DoublePoint ptMax = new DoublePoint( r.getMaxX(), r.getMaxY() );

        // Initial guesses: a third of the height, the center x, a width/30 HWHM and a width/50
        // modulation amplitude.
        defineParam( 0, "a", "Amplitude", (ptMax.getY() - ptMin.getY() ) / 3 );
        defineParam( 1, "x0", "X Position", (ptMax.getX() + ptMin.getX() ) / 2 );
        defineParam( 2, "dx", "HWHM", (ptMax.getX() - ptMin.getX() ) / 30 );
        defineParam( 3, "ampl", "Modulation", (ptMax.getX() - ptMin.getX() ) / 50 );

        definePoint( 0, "Center" );
        definePoint( 1, "Peak" );
        definePoint( 2, "Modulation" );

        recalculate();
    }

    @Override
    protected void applyPoint( int i, DoublePoint pt )
    {
        switch( i )
        {
            case 0:
                setParamValue( 1, pt.getX() );
                break;
            case 1:  // from point 1 we can only set amplitude and the HWHM
                // Point 1 sits at x0 - dx, so its horizontal distance from the center becomes the
                // new dx. A drag onto the center's x is ignored.
                double dif = points[0].getX() - pt.getX();
                if (dif != 0)
                {
                    setParamValue( 2, dif );
                    // Auto-update is suspended so that the temporary a = 1 is not propagated. With
                    // a = 1, evaluate gives the shape's value at the dragged x, and since the
                    // output is linear in a, dividing the wanted y by it yields the amplitude.
                    // Example: unit value 0.25 and y = 2 give a = 8.
                    params[0].setAutoUpdate( false );
                    setParamValue( 0, 1 );
                    setParamValue( 0, pt.getY() / evaluate( pt.getX() ) );
                    params[0].setAutoUpdate( true );
                }
                break;
            case 2:  // from point 2 we can only change modulation
                // The modulation handle sits at x0 - ampl, so its offset from the center sets ampl
                // directly.
                double dif2 = points[0].getX() - pt.getX();
                if (dif2 != 0)
                {
                    setParamValue( 3, dif2 );
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void recalculate()
    {
        updatePoint( 0, getParamValue(1) );
        updatePoint( 1, getParamValue(1) - getParamValue(2) );
        // Point positions mirror applyPoint: center at x0, HWHM handle at x0 - dx, modulation
        // handle at x0 - ampl.
        updatePoint( 2, getParamValue(1) - getParamValue(3) );
    }

    @Override
    public String getTypeName()
    {
        if (shape == GAUSS)
        {
            // The extremum height of the unmodulated Gaussian derivative is 2√(2
            // ln2)·a·e^(-1/2)/dx. Together with the area and the width √(2/ln2)·dx, it is shown in
            // the description text.
            final double peak = 2*Math.sqrt( 2*LN2 ) * getParamValue(0) * StrictMath.exp( -1.0/2 ) / getParamValue(2);
            return "Real parameters:\ny = -2 * a * ln(2) * (x-x0) * exp[-ln(2) * (x-x0)^2 / dx^2] / dx^2\nPeak area (2nd integral): " +
                NumberFormatter.getInstance().format2( getParamValue(0)*getParamValue(2)*Math.sqrt( Math.PI/LN2 ) ) + "\nPeak-to-peak horizontal: " +
                NumberFormatter.getInstance().format2( ( Math.sqrt(2/LN2) * getParamValue(2) ) ) + "\nPeak-to-peak vertical: " +
                NumberFormatter.getInstance().format2( peak );
        }
        else
            return "Real parameters:\ny = -2 * a * (x-x0) / (dx^2 * z^2),\nwhere z = 1 + (x-x0)^2 / dx^2\nPeak area (2nd integral): " +
                NumberFormatter.getInstance().format2( getParamValue(0)*getParamValue(2) * Math.PI ) + "\nPeak-to-peak horizontal: " +
                NumberFormatter.getInstance().format2( ( 2/Math.sqrt(3) * getParamValue(2) ) ) + "\nPeak-to-peak vertical: " +
                NumberFormatter.getInstance().format2( 0.75*Math.sqrt(3) * getParamValue(0) / getParamValue(2) );
    }

    @Override
    public ParametricCurve createInstance( DoubleRect rect )
    {
        return new ModulatedFunction( shape );
    }

    @Override
    protected void prepare()
    {

    }

    @Override
    protected void afterInit()
    {

    }

}
