/*
 * Describes a straight line y = a*x + b controlled by two draggable points. setupParams starts
 * with a horizontal line and spreads the points across the X range, and recalculate moves the
 * points vertically onto the line. applyPoint recomputes whichever of a and b is not fixed, so
 * which parameter changes depends on the fixed flags in params. The partial derivatives are exact.
 */
package dorvira;

/**
 * Linear function tool. Equation: <code>y(x) = a*x + b</code> <br>
 * Parameters:
 * <ul>
 * <li>a = slope
 * <li>b = constant term
 * </ul>
 * Control points:
 * <ul>
 * <li>point 1
 * <li>point 2
 * </ul>
 */
public final class SelectTool extends ParametricCurve {

    /**
     * Create a linear function with 2 parameters and 2 control points.
     */
    public SelectTool() {
        super("Line", 2, 2);
    }

    /** {@inheritDoc} */
    @Override
    protected void setupParams(DoubleRect extent) {
        // Define minimum and maximum for conveniency.
        final DoublePoint min = new DoublePoint(extent.getMinX(), extent.getMinY());
        final DoublePoint max = new DoublePoint(extent.getMaxX(), extent.getMaxY());

        // Constant term: zero if the Y range spans zero, otherwise the middle of the Y range.
        final double intersect0 = (min.getY() < 0.0 && max.getY() > 0.0) ? 0.0 : (max.getY() + min.getY()) / 2.0;
        // The slope starts at 0. b is 0 only when the Y range strictly straddles zero: Y -2..4
        // gives 0, while Y 2..4 gives 3.
        defineParam(0, "a", "Linear", 0.0);
        defineParam(1, "b", "Constant", intersect0);

        // Set point descriptions and calculate initial coordinates.
        definePoint(0, "Point 1");
        definePoint(1, "Point 2");

        // Initial setting for points: 40% of the X range either side of the middle.
        points[0].setX((max.getX() + min.getX()) / 2.0 - (max.getX() - min.getX()) / 2.5);
        // The points sit 0.4 of the X range either side of the middle, so X 0..10 gives x = 1 and
        // x = 9.
        points[1].setX((max.getX() + min.getX()) / 2.0 + (max.getX() - min.getX()) / 2.5);

        // Compute initial point coordinates.
        recalculate();
    }

    /** Evaluate this function at the given abscissa. */
    @Override
    public double evaluate(final double x) {
        return getParamValue(0) * x + getParamValue(1);
    }

    /**
     * Derivative of the function over the given parameter.
     */
    @Override
    protected double numericDerivative(final double x, final int paramIndex, final int numPoint) {
        switch (paramIndex) {
        case 0: // Parameter 0: linear coefficient.
            // Partial derivatives of a*x + b: x for a and 1 for b.
            return x;
        case 1: // Parameter 1: constant term.
            return 1.0;
        }
        return 0.0;
    }

    /**
     * Updates the parameters after the user moved a control point.
     */
    @Override
    protected void applyPoint(int index, DoublePoint pt) {
        // The passed point object itself is stored in the array, not a copy.
        points[index] = pt;
        final double r = points[1].getX() - points[0].getX();
        if (r != 0.0) {
            // Nothing changes when the two points share an X value, even in branches that would
            // not divide by r. When both parameters are fixed, the point moves but the parameters
            // keep their values.
            if (params[0].isFixed() && !params[1].isFixed()) {
                // Fixed coefficient - recalculate moved point into offset.
                setParamValue(1, pt.getY() - getParamValue(0) * pt.getX());
            } else if (!params[0].isFixed() && params[1].isFixed() && pt.getX() != 0.0) {
                // If b is fixed and point is NOT at zero: recalculate the linear coefficient.
                setParamValue(0, (pt.getY() - getParamValue(1)) / pt.getX());
            } else if (!params[0].isFixed() && !params[1].isFixed()) {
                // Neither parameter is fixed: recalculate two parameters from the two points.
                setParamValue(0, (points[1].getY() - points[0].getY()) / r);
                // This is the line through both points: a = (y1-y0)/r and b = (x1*y0 - x0*y1)/r.
                // The points (0,1) and (2,5) give a = 2 and b = 1.
                setParamValue(1, -(points[0].getX() * points[1].getY()
                        - points[1].getX() * points[0].getY()) / r);
            }
        }
    }

    /**
     * Recalculation of control points from current parameters, in point's user coordinates.
     */
    @Override
    protected void recalculate() {
        // Only Y is updated, so the points keep their X positions and slide vertically onto the
        // line.
        points[0].setY(evaluate(points[0].getX()));
        points[1].setY(evaluate(points[1].getX()));
    }

    @Override
    public String getTypeName() {
        return "a*x + b";
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    public ParametricCurve createInstance(final DoubleRect ext) {
        return new SelectTool();
    }

}
