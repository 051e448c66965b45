/*
 * Fits the parabola a·x² + b·x + c through three draggable points. When a point is dragged,
 * applyPoint re-solves only the coefficients that are not fixed. It uses the dragged point alone,
 * the dragged point plus the next one (cyclically), or all three points. recalculate then snaps
 * every point's y back onto the curve, so the points always lie on the parabola. The vertex
 * coordinates are published as derived values after each fit.
 */
package dorvira;

public class ZoomTool extends ParametricCurve
{
    public ZoomTool()
    {
        super("Parabola", 3, 3);
    }

    // to define initial parameter values and so on...
    @Override
    protected void setupParams( DoubleRect r )
    {
        final DoublePoint ptMin = new DoublePoint( r.getMinX(), r.getMinY() );
        final DoublePoint ptMax = new DoublePoint( r.getMaxX(), r.getMaxY() );

        // c starts at 0 when the y range straddles zero, otherwise at the middle of the range.
        // With a = b = 0 this gives a flat line.
        final double yStart = (ptMin.getY() < 0) && (ptMax.getY() > 0) ? 0 : (ptMax.getY() + ptMin.getY() ) / 2;

        defineParam( 0, "a", "Square", 0 );
        defineParam( 1, "b", "Linear", 0 );
        defineParam( 2, "c", "Constant", yStart );

        definePoint( 0, "Point 1" );
        definePoint( 1, "Point 2" );
        definePoint( 2, "Point 3" );

        // The points sit at the center and 40% of the width to either side. For x 0..100 they are
        // at 10, 50 and 90.
        points[0].setX( (ptMax.getX() + ptMin.getX() ) / 2  -  (ptMax.getX() - ptMin.getX() ) / 2.5 );
        points[1].setX( (ptMax.getX() + ptMin.getX() ) / 2 );
        points[2].setX( (ptMax.getX() + ptMin.getX() ) / 2  +  (ptMax.getX() - ptMin.getX() ) / 2.5 );

        recalculate();
    }

    @Override
    public double evaluate( double x )
    {
        // Calculates the real function here
        return getParamValue(0) * x * x + getParamValue(1) * x + getParamValue(2);
    }

    @Override
    protected double numericDerivative( double x, int i, int derivOrder )
    {
        // Calculates derivates over parameters here
        switch( i )
        {
            case 0:  // a*x*x
                return x * x;
            case 1:  // b*x
                return x;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    protected void applyPoint( int i, DoublePoint pt )
    {
        // The moved point is stored before solving, so the arrays below include its new
        // coordinates.
        points[i] = pt;
        // The partner for two-coefficient solves is the next point, wrapping from 2 back to 0.
        DoublePoint nextpt = (i == 2) ? points[0] : points[i+1];

        double x[] = new double[3];
        x[0] = points[0].getX();
        x[1] = points[1].getX();
        x[2] = points[2].getX();

        double y[] = new double[3];
        y[0] = points[0].getY();
        y[1] = points[1].getY();
        y[2] = points[2].getY();

        double dif01 = x[0] - x[1];
        double dif02 = x[0] - x[2];
        double dif12 = x[1] - x[2];

        // This is the determinant of the three-point system. It is zero only when the x values
        // coincide, and that case is already rejected below.
        double denominator = (x[2]*x[2] - x[0]*x[0])*(x[0]-x[1]) + (x[1]*x[1] - x[0]*x[0])*(x[2]-x[0]);


        if (dif01 == 0 || dif02 == 0 || dif12 == 0)
            return;  // two points share the same x

        // With one free coefficient, only the dragged point is used. It is solved for that
        // coefficient while the others are held fixed. If all coefficients are fixed, nothing
        // changes.
        if (params[0].isFixed() && params[1].isFixed() && !params[2].isFixed())  // only free coeff is c
            setParamValue( 2,  pt.getY() - getParamValue(0) * pt.getX()*pt.getX() - getParamValue(1)*pt.getX() );
        else if (params[0].isFixed() && !params[1].isFixed() && params[2].isFixed() && pt.getX() != 0)   // only free coeff is b
            setParamValue( 1,   (pt.getY() - getParamValue(0) * pt.getX()*pt.getX() - getParamValue(2)) / pt.getX() );
        else if (!params[0].isFixed() && params[1].isFixed() && params[2].isFixed() && pt.getX() != 0)   // only free coeff is a
            setParamValue( 0,  (pt.getY() - getParamValue(1)*pt.getX() - getParamValue(2)) / (pt.getX()*pt.getX()) );

        else if ( !params[0].isFixed() && params[1].isFixed() && !params[2].isFixed() &&  // two free coeffs a and c
             nextpt.getX() != -pt.getX() )
        {
            double aParam = getParamValue(1);
            // Subtracting the two point equations cancels c: Δy = a·(x2² - x1²) + b·(x2 - x1).
            // This gives a = Δy/(x2² - x1²) - b/(x2 + x1). The guard x2 ≠ -x1 keeps both divisors
            // nonzero.
            double aValue = (nextpt.getY() - pt.getY())  /  (nextpt.getX()*nextpt.getX() - pt.getX()*pt.getX())  -  aParam / (nextpt.getX() + pt.getX());

            double cValue = pt.getY() - aValue*pt.getX()*pt.getX() - aParam*pt.getX();
            setParamValue( 0, aValue );
            setParamValue( 2, cValue );
        }

        else if (params[0].isFixed() && !params[1].isFixed() && !params[2].isFixed())    // two free coeffs: b and c
        {
            double aParam = getParamValue(0);
            // Subtracting the two point equations gives the slope Δy/Δx = a·(x1 + x2) + b. b is
            // solved from that, then c from the dragged point.
            double bValue = (nextpt.getY() - pt.getY())/(nextpt.getX() - pt.getX())  -  aParam * (nextpt.getX() + pt.getX());
            double cValue = pt.getY() - aParam * pt.getX()*pt.getX() - bValue*pt.getX();
            setParamValue( 1, bValue );
            setParamValue( 2, cValue );
        }

        else if (!params[0].isFixed() && !params[1].isFixed() && params[2].isFixed() &&  // two free coeffs: a and b
             pt.getX() != 0 && nextpt.getX() != 0 )
        {
            double cParam = getParamValue(2);
            // With c fixed, the two equations are linear in a and b. a is eliminated via the
            // partner point, and b is then back-substituted from the partner's equation.
            double aValue = ( pt.getX()*(cParam-nextpt.getY())/nextpt.getX() - cParam + pt.getY() ) / (pt.getX()*(pt.getX()-nextpt.getX()));
            double bValue = (nextpt.getY() - aValue*nextpt.getX()*nextpt.getX() - cParam)/nextpt.getX();
            setParamValue( 0, aValue );
            setParamValue( 1, bValue );
        }
        else if ( !params[0].isFixed() && !params[1].isFixed() && !params[2].isFixed() && denominator != 0) //everything is free
        {
            // This is the closed-form solution through all three points. Example: (0,0), (1,1),
            // (2,4) give denominator -2, then a = 1, b = 0, c = 0, which is y = x².
            double aValue = ((y[2]-y[0])*(x[0] - x[1]) + (x[2]-x[0])*(y[1]-y[0])) / denominator;
            double bValue = (aValue*x[1]*x[1] + y[0] - aValue*x[0]*x[0] - y[1]) / (x[0]-x[1]);
            double cValue = y[0] - aValue*x[0]*x[0] - bValue*x[0];

            setParamValue( 0, aValue );
            setParamValue( 1, bValue );
            setParamValue( 2, cValue );
        }
    }

    @Override
    protected void recalculate()
    {
        // The points are snapped onto the curve, so fixed coefficients override where a point was
        // dropped.
        points[0].setY( evaluate( points[0].getX() ) );
        points[1].setY( evaluate( points[1].getX() ) );
        points[2].setY( evaluate( points[2].getX() ) );
    }

    @Override
    public ParametricCurve createInstance( DoubleRect rect )
    {
        return new ZoomTool();
    }

    @Override
    public String getTypeName()
    {
        return "a*x^2 + b*x + c";
    }

    @Override
    protected void prepare()
    {
        addParamInfo( "x0", "Vertex x", "-b/(2*a)" );
        addParamInfo( "y0", "Vertex y", "c - b^2 / (4*a)" );
    }

    @Override
    protected void afterInit()
    {
        // The vertex lies at -b/(2a) and c - b²/(4a). With a = 0, as at start, Java double
        // division makes these NaN or infinite.
        setParamInfo( "x0", -getParamValue(1)/(getParamValue(0)*2), Double.NaN );
        setParamInfo( "y0", getParamValue(2)  -  getParamValue(1)*getParamValue(1) / (getParamValue(0)*4), Double.NaN );
    }
}
