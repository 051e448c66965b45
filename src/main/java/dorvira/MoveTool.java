/*
 * Maintains a variable-length set of anchor points, drawn as a natural curve through them. Point i
 * is stored as two fit parameters, x at index 2i and y at index 2i+1. The parallel params,
 * paramScales, paramOffsets, paramNames and points arrays are rebuilt together on every insert and
 * remove. recalculate copies the parameters into points and then rebuilds the interpolator. With
 * three or more anchors, evaluation uses a cubic spline over the anchors sorted by x. With fewer
 * anchors it falls back to a constant or a straight line.
 */
package dorvira;

import java.util.Arrays;

public class MoveTool extends ParametricCurve
{
    /**
     * Null while fewer than three anchors exist, and evaluate then uses its own fallbacks.
     */
    private SplineInterpolator interpolator;

    public MoveTool()
    {
        super("Spline", 0, 0);
    }

    @Override
    public double evaluate( double x )
    {
        if (interpolator == null)
        {
            if (points.length == 0)
                return 0;
            else if (points.length == 1)
                return points[0].getY();
            else if (points.length == 2) // we simply connect two points
            {
                // Straight line through the two anchors. Example: (0,1) and (2,5) give slope 2 and
                // intercept -(0·5 - 2·1)/2 = 1, so y = 2x + 1. Equal x values give the first y.
                double dx = points[1].getX() - points[0].getX();
                if (dx == 0)
                    return points[0].getY();
                else
                    return (points[1].getY() - points[0].getY())/dx * x - (points[0].getX()*points[1].getY() - points[1].getX()*points[0].getY())/dx;
            }
            else
                return Double.NaN;
        }
        else
            return interpolator.interpolate( x );
    }

    private void rebuildInterpolator()
    {
        if (params.length/2 >= 3)
        {
            DoublePoint[] p = new DoublePoint[params.length / 2];
            for (int i = 0; i < params.length / 2; i++)
            {
                p[i] = new DoublePoint( getParamValue(i*2), getParamValue(i*2+1) );
            }

            // The spline needs increasing x, while the parameter order follows insertion order, so
            // a sorted copy is built here and the stored order is left untouched.
            Arrays.sort( p, new PointXComparator( this ) );  //in increasing order by x

            double[] x = new double[p.length];
            double[] y = new double[p.length];
            for (int i = 0; i < p.length; i++)
            {
                x[i] = p[i].x;
                y[i] = p[i].y;
            }

            interpolator = new SplineInterpolator( x, y );
        }
        else     // if less than 3 points
            interpolator = null;
    }

    @Override
    protected void setupParams( DoubleRect r )
    {
        final DoublePoint ptMin = new DoublePoint( r.getMinX(), r.getMinY() );
        final DoublePoint ptMax = new DoublePoint( r.getMaxX(), r.getMaxY() );

        // As in the parabola tool, the anchors start on y = 0 if the range straddles zero,
        // otherwise on the vertical middle.
        final double yStart = (ptMin.getY() < 0) && (ptMax.getY() > 0) ? 0 : (ptMax.getY() + ptMin.getY() ) / 2;

        addPoint( new DoublePoint( (ptMax.getX() + ptMin.getX() ) / 2  -  (ptMax.getX() - ptMin.getX() ) / 2.5 , yStart ) );
        addPoint( new DoublePoint( (ptMax.getX() + ptMin.getX() ) / 2 , yStart ) );
        addPoint( new DoublePoint( (ptMax.getX() + ptMin.getX() ) / 2  +  (ptMax.getX() - ptMin.getX() ) / 2.5 , yStart ) );

        recalculate();
        rebuildInterpolator();
    }

    @Override
    protected void recalculate()
    {
        // Parameters are the source of truth. Points are rewritten from them after every change,
        // including fits.
        for (int i = 0; i < params.length/2; i++)
        {
            points[i].setX( getParamValue(i*2) );
            points[i].setY( getParamValue(i*2+1) );
        }

        rebuildInterpolator();
    }

    @Override
    protected void applyPoint( int i, DoublePoint pt )
    {
        // Moving onto another anchor's exact x is rejected, so the sorted spline abscissas stay
        // distinct.
        for (int j = 0; j < points.length; j++)
        {
            if (j != i)
                if (points[j].x == pt.x)   //ignore point with the same x
                    return;
        }

        setParamValue( i*2, pt.getX() );
        setParamValue( i*2+1, pt.getY() );

        rebuildInterpolator();
    }

    public void addPoint( DoublePoint pt )
    {
        insertPoint( points.length, pt );  //appends at the end
    }

    public void insertPoint( int index, DoublePoint pt )
    {
        //insert new params
        int oldlen = index * 2;
        int newlen = params.length + 2;
        Variable[] tempParams = params;
        double[] tempScales = paramScales;
        double[] tempOffsets = paramOffsets;

        params = new Variable[newlen];
        paramScales = new double[newlen];
        paramOffsets = new double[newlen];

        System.arraycopy( tempParams, 0, params, 0, oldlen );
        System.arraycopy( tempParams, oldlen, params, oldlen + 2, tempParams.length - oldlen );

        System.arraycopy( tempScales, 0, paramScales, 0, oldlen );
        System.arraycopy( tempScales, oldlen, paramScales, oldlen + 2, tempParams.length - oldlen );

        System.arraycopy( tempOffsets, 0, paramOffsets, 0, oldlen );
        System.arraycopy( tempOffsets, oldlen, paramOffsets, oldlen + 2, tempParams.length - oldlen );

        // The new variables are created unbounded and registered with this curve, with scale 1 and
        // offset 0 like the copies in createInstance.
        params[oldlen]   = new Variable( "x" + (params.length/2), pt.getX(), -Double.MAX_VALUE, Double.MAX_VALUE, true, false );
        params[oldlen+1] = new Variable( "y" + (params.length/2), pt.getY(), -Double.MAX_VALUE, Double.MAX_VALUE, true, false );
        params[oldlen].addCurve( this );
        params[oldlen+1].addCurve( this );
        paramScales[oldlen] = 1;
        paramScales[oldlen + 1] = 1;
        paramOffsets[oldlen] = 0;
        paramOffsets[oldlen + 1] = 0;

        paramNames = new String[newlen];
        paramDescriptions = new String[newlen];
        // Names are regenerated from position, so later anchors are renumbered. Inserting at index
        // 0 turns the former x1/y1 into x2/y2.
        for (int i = 0; i < newlen / 2; i++)
        {
            paramNames[i * 2] = "x" + (i + 1);
            paramNames[i * 2 + 1] = "y" + (i + 1);

            paramDescriptions[i * 2] = "";
            paramDescriptions[i * 2 + 1] = "";
        }

        // insert new point
        DoublePoint[] tempPoints = points;
        points = new DoublePoint[tempPoints.length + 1];
        System.arraycopy( tempPoints, 0, points, 0 , index );
        System.arraycopy( tempPoints, index, points, index + 1, tempPoints.length - index );
        points[index] = new DoublePoint( pt );

        // insert new name
        pointNames = new String[points.length];

        for (int i = 0; i < pointNames.length; i++)
        {
            pointNames[i]   = "";
        }

        // Points are synced from the parameters, the spline is rebuilt, and listeners are notified
        // only after all arrays agree in length.
        recalculate();
        rebuildInterpolator();

        notifyChanged();
    }

    public void setPointCount( int N )
    {
        while (points.length > N)
        {
            // Surplus anchors are dropped from the front. Missing ones are appended at (N, 0),
            // bypassing the duplicate-x check in applyPoint.
            removePoint( 0 );
        }

        while (points.length < N)
        {
            addPoint( new DoublePoint( N, 0 ) );
        }
    }

    public DoublePoint removePoint( int index )
    {
        //remove params
        DoublePoint pt = points[index];

        int oldlen = index * 2;
        int newlen = params.length - 2;
        Variable[] tempParams = params;
        double[] tempScales = paramScales;
        double[] tempOffsets = paramOffsets;

        params = new Variable[newlen];
        paramScales = new double[newlen];
        paramOffsets = new double[newlen];

        System.arraycopy( tempParams, 0, params, 0, oldlen );
        // The two parameters of the removed point are skipped, and everything after them moves
        // down by 2.
        System.arraycopy( tempParams, oldlen+2, params, oldlen, newlen - oldlen );

        System.arraycopy( tempScales, 0, paramScales, 0, oldlen );
        System.arraycopy( tempScales, oldlen+2, paramScales, oldlen, newlen - oldlen );

        System.arraycopy( tempOffsets, 0, paramOffsets, 0, oldlen );
        System.arraycopy( tempOffsets, oldlen+2, paramOffsets, oldlen, newlen - oldlen );

        paramNames = new String[newlen];
        paramDescriptions = new String[newlen];
        for (int i = 0; i < newlen / 2; i++)
        {
            paramNames[i * 2] = "x" + (i + 1);
            paramNames[i * 2 + 1] = "y" + (i + 1);

            paramDescriptions[i * 2] = "";
            paramDescriptions[i * 2 + 1] = "";
        }

        DoublePoint[] tempPoints = points;
        points = new DoublePoint[tempPoints.length - 1];
        System.arraycopy( tempPoints, 0, points, 0 , index );
        System.arraycopy( tempPoints, index+1, points, index, tempPoints.length - index - 1 );

        pointNames = new String[pointNames.length-1];

        for (int i = 0; i < pointNames.length; i++)
        {
            pointNames[i]   = "";
        }

        recalculate();
        rebuildInterpolator();

        notifyChanged();

        // Returns the removed DoublePoint object so the caller can reuse or reinsert it.
        return pt;
    }

    @Override
    public void refresh2()
    {
        rebuildInterpolator();
    }

    @Override
    public ParametricCurve createInstance( DoubleRect rect )
    {
        MoveTool obj = new MoveTool();
        // Copies of this curve's parameters replace whatever initialize set up, so the new curve
        // reproduces this spline.
        obj.initialize( rect );

        if (params == null)
            return obj;
        // copy params
        obj.params = new Variable[params.length];
        obj.paramScales = new double[params.length];
        obj.paramOffsets = new double[params.length];

        for (int i = 0; i < params.length; i++)
        {
            obj.params[i] = params[i].copy();
            // Each copy is registered with the new curve, so changes to it notify the copy and not
            // this instance.
            obj.params[i].addCurve( obj );

            obj.paramScales[i] = 1.0;
            obj.paramOffsets[i] = 0.0;
        }

        obj.points = new DoublePoint[points.length];
        obj.pointNames = new String[pointNames.length];
        for (int i = 0; i < points.length; i++)
        {
            // These are placeholders. recalculate overwrites every one from the copied parameters,
            // and refresh2 builds the spline.
            obj.points[i] = new DoublePoint( 0, 0 );
            obj.pointNames[i] = "";
        }

        obj.recalculate();
        obj.refresh2();

        return obj;
    }

    @Override
    public String getTypeName()
    {
        return "Cubic spline\n\nDouble click on spline to add anchor point\nDouble click on anchor point to remove it";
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
