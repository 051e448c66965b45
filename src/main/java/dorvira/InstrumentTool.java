/*
 * Models the derivative of a Lorentzian line, y = -2a(x-x0)/(dx²·(1+(x-x0)²/dx²)²), as a fittable
 * curve with three parameters (a, x0, dx) and two draggable points. recalculate places the Center
 * point at x0 and the Peak point at x0 - dx/√3, which is where the curve has its positive
 * extremum. applyPoint reverses that mapping, turning a dragged point back into parameter values.
 * numericDerivative supplies the analytic partial derivatives over the three parameters. prepare
 * and afterInit publish derived quantities computed from the parameters.
 */
package dorvira;

public final class InstrumentTool extends ParametricCurve
{
    public InstrumentTool()
    {
        // The two counts match the usage below: parameter indices 0..2 and point indices 0..1.
        super("Lorentz Derivative", 3,2);
    }

    // to define initial parameter values and so on...
    @Override
    protected void setupParams(DoubleRect r)
    {
        final DoublePoint ptMin = new DoublePoint( r.getMinX(), r.getMinY() );
        final DoublePoint ptMax = new DoublePoint( r.getMaxX(), r.getMaxY() );

        // Starting guesses from the visible rectangle: amplitude is the full height, x0 is the
        // horizontal center, and dx is 1/50 of the width (x range 0..100 gives x0 = 50 and dx =
        // 2).
        defineParam( 0, "a", "Amplitude", ptMax.getY() - ptMin.getY() );
        defineParam( 1, "x0", "X Position", (ptMax.getX() + ptMin.getX() ) / 2 );
        defineParam( 2, "dx", "HWHM", (ptMax.getX() - ptMin.getX() ) / 50 );

        definePoint( 0, "Center" );
        definePoint( 1, "Peak" );

        // Points are placed from the fresh parameters before the Peak handle is repositioned
        // below.
        recalculate();

        // The Peak handle goes 2% of the width left of the center and 40% of the height above the
        // vertical middle. For x 0..100 and y 0..10 that is (48, 9).
        setPoint( 1, new DoublePoint( (ptMin.getX() + ptMax.getX() ) / 2  -  (ptMax.getX() - ptMin.getX() ) * 0.02,
                                      (ptMin.getY() + ptMax.getY() ) / 2  +  (ptMax.getY() - ptMin.getY() ) * 0.4 ) );
    }

    @Override
    public double evaluate( double x )
    {
        // dx enters only squared here, so a negative dx gives the same curve as its absolute
        // value.
        final double dx2 = getParamValue(2) * getParamValue(2);  // dx^2
        final double numerator = 1.0 + (x-getParamValue(1))*(x-getParamValue(1)) / dx2;
        // The value is 0 at x = x0 and odd around it, so the left lobe is positive when a > 0.
        return -2 * getParamValue(0) * (x-getParamValue(1)) / ( dx2 * numerator * numerator );
    }

    @Override
    protected double numericDerivative( double x, int i, int derivOrder )
    {
        final double dx2 = getParamValue(2) * getParamValue(2);  // dx^2
        final double numerator = 1.0 + (x-getParamValue(1))*(x-getParamValue(1)) / dx2;

        // Returns ∂y/∂param for parameter i, using u = x - x0 and N = 1 + u²/dx². Any other index
        // returns 0.
        switch( i )
        {
            case 0:
                return -2 * (x-getParamValue(1)) / ( dx2 * numerator * numerator );
            // ∂y/∂x0 is the negative of ∂y/∂u, which gives 2a/(dx²N²) - 8a·u²/(dx⁴N³).
            case 1:
                return -8 * getParamValue(0) * (x-getParamValue(1))*(x-getParamValue(1))/( dx2*dx2 * numerator*numerator*numerator )
                    + 2 * getParamValue(0) / (numerator * numerator * dx2);
            case 2:
                return -8 * getParamValue(0) * (x-getParamValue(1))*(x-getParamValue(1))*(x-getParamValue(1))
                    / ( dx2*dx2*getParamValue(2)*numerator*numerator*numerator ) +
                    4 * getParamValue(0)*(x-getParamValue(1))/(numerator*numerator*dx2*getParamValue(2));
            default:
                return 0;
        }
    }

    @Override
    protected void applyPoint( int i, DoublePoint pt )
    {
        switch( i )
        {
            case 0:
                setParamValue( 1, pt.getX() );
                break;
            case 1:   // from point 1 we can only set amplitude and the distance between peaks
                // The extremum lies at u = -dx/√3, so dx = (x0 - px)·√3. A Peak point 1 unit left
                // of the center gives dx ≈ 1.732. A drag onto the center's x is ignored, which
                // keeps dx from becoming 0.
                double dif =  (-pt.getX() + points[0].getX() ) * Math.sqrt( 3 );
                if (dif != 0)
                {
                    setParamValue( 2, dif );
                    // At u = -dx/√3 the curve height is 3√3·a/(8·dx), so a = y·8·dx/(3√3).
                    // Example: dx = √3 and y = 1 give a = 8/3.
                    setParamValue( 0, pt.getY() * getParamValue(2) * 8 / (3 * Math.sqrt( 3 )) );
                }
            default:
                break;
        }
    }

    @Override
    protected void recalculate()
    {
        updatePoint( 0, getParamValue(1) );
        // Keeps the Peak handle on the analytic extremum, the inverse of applyPoint case 1.
        updatePoint( 1, getParamValue(1) - getParamValue(2)/Math.sqrt( 3 ) );
    }

    @Override
    public String getTypeName()
    {
        return "-2 * a * (x-x0) / (dx^2 * (1 + (x-x0)^2 / dx^2)^2)";
    }


    @Override
    protected void prepare()
    {
        // Registers named derived values with their formula text. afterInit fills in the numbers.
        addParamInfo( "area", "2nd integral", "a*dx*pi" );
        addParamInfo( "pphor", "Peak-to-peak horizontal", "2/sqrt(3) * dx" );
        addParamInfo( "ppvert", "Peak-to-peak vertical", "3/4*sqrt(3) * a/dx" );
    }

    @Override
    protected void afterInit()
    {
        // The area is a·dx·π; the peak-to-peak width (2/√3)·dx is the distance between the two
        // extrema at ±dx/√3. For dx = 3 the width is about 3.46. No uncertainty is supplied, hence
        // NaN.
        setParamInfo( "area", getParamValue(0)*getParamValue(2) * Math.PI, Double.NaN );
        setParamInfo( "pphor", 2/Math.sqrt(3) * getParamValue(2), Double.NaN );
        setParamInfo( "ppvert", 0.75*Math.sqrt(3) * getParamValue(0) / getParamValue(2), Double.NaN );
    }


    @Override
    public ParametricCurve createInstance( DoubleRect rect )
    {
        return new InstrumentTool();
    }
}
