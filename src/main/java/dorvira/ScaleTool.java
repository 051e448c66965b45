/*
 * Describes the first derivative of a Gaussian, with amplitude a, center x0 and width dx. The
 * center point sets x0. The second point sits on the left extremum of the curve, at a distance
 * dx/sqrt(2*ln2) from the center, and dragging it sets both dx and a. numericDerivative returns
 * analytic partial derivatives for the three parameters. afterInit fills the four derived values
 * declared in prepare.
 */
package dorvira;

/**
 * First derivative of the Gaussian function.
 *
 * <pre>
 * Equation: y(x) = -2*ln(2)*a * (x-x0) * exp(-ln(2) * (x-x0)^2 / dx^2) / dx^2
 * Parameters: a = amplitude
 *             x0 = horizontal position of the center
 *             dx = half width at half maximum of the underlying Gaussian
 * Control points:
 *  - center
 *  - peak
 * </pre>
 */
public final class ScaleTool extends ParametricCurve {
    /** Constant value of log(2) */
    private final static double LN2 = StrictMath.log(2.0);

    /**
     * Create a Gaussian derivative tool with 3 parameters and 2 control points.
     */
    public ScaleTool() {
        super("Gauss Derivative", 3, 2);
    }

    /** {@inheritDoc} */
    @Override
    protected void setupParams(DoubleRect extent) {
        // Define minimum and maximum for conveniency
        final DoublePoint min = new DoublePoint(extent.getMinX(), extent.getMinY());
        final DoublePoint max = new DoublePoint(extent.getMaxX(), extent.getMaxY());

        // Default values: centered, HWHM is 1/50 of the X range.
        defineParam(0, "a", "Amplitude", (max.getY() - min.getY()) / 1.5);
        defineParam(1, "x0", "X Position", (max.getX() + min.getX()) / 2.0);
        defineParam(2, "dx", "HWHM", (max.getX() - min.getX()) / 50.0);

        // Set point names.
        definePoint(0, "Center");
        definePoint(1, "Peak");

        // Compute initial point coordinates.
        recalculate();

        // Place the second point slightly left of and above the center of the extent.
        setPoint(1, new DoublePoint((min.getX() + max.getX()) / 2.0 - (max.getX() - min.getX()) * 0.02, (min.getY() + max.getY()) / 2.0
                + (max.getY() - min.getY()) * 0.4));
    }

    /** Evaluate this function at the given abscissa. */
    @Override
    public double evaluate(double x) {
        final double dx2 = getParamValue(2) * getParamValue(2);
        // The extrema fall where 1 - 2*ln2*(x-x0)^2/dx^2 = 0, that is at x0 ± dx/sqrt(2*ln2). For
        // a > 0 the left one is positive.
        return -2 * getParamValue(0) * LN2 * (x - getParamValue(1))
                * StrictMath.exp(-LN2 * (x - getParamValue(1)) * (x - getParamValue(1)) / dx2) / dx2;
    }

    /**
     * Updates the parameters after the user moved a control point.
     */
    @Override
    protected void applyPoint(int index, DoublePoint pt) {
        switch (index) {
        case 0: // Point 0: center position.
            setParamValue(1, pt.getX());
            break;
        case 1: // Point 1: peak width and amplitude - recalculate from point position.
            // Inverts recalculate: the horizontal distance from the center times sqrt(2*ln2),
            // about 1.1774, gives dx. A point at x = -1 with the center at 0 gives dx of about
            // 1.1774.
            final double r = (-pt.getX() + points[0].getX()) * StrictMath.sqrt(2 * LN2);
            if (r != 0.0) {
                setParamValue(2, r);
                // At the extremum the curve height is a*sqrt(2*ln2)*exp(-0.5)/dx, and this line
                // solves that equation for a.
                setParamValue(0, pt.getY() * getParamValue(2) / (StrictMath.sqrt(2 * LN2) * StrictMath.exp(-0.5)));
            }
            break;
        }
    }

    /**
     * Derivative of the function over the given parameter.
     *
     * @param x the abscissa where to calculate the derivative.
     */
    @Override
    protected double numericDerivative(double x, int paramIndex, int flag) {
        final double xc = getParamValue(1); // Shortcuts.
        final double w = getParamValue(2);
        final double w2 = w * w;

        switch (paramIndex) {
        case 0: // Parameter 0: amplitude.
            // Partial derivative with respect to a, which is evaluate(x) divided by a. The flag
            // argument is not used by any case.
            return -2 * LN2 * (x - xc) * Math.exp(-LN2 * (x - xc) * (x - xc) / w2) / (w2);
        case 1: // Parameter 1: center X position.
            // Differentiating with respect to x0, where d(x-x0)/dx0 = -1, gives (2 -
            // 4*ln2*u^2/w2)*a*ln2*exp(...)/w2 with u = x-x0.
            return (2 - 4 * LN2 * (x - xc) * (x - xc) / w2) * getParamValue(0) * LN2
                    * StrictMath.exp(-LN2 * (x - xc) * (x - xc) / w2) / w2;
        case 2: // Parameter 2: peak width
            return 4 * getParamValue(0) * LN2 * (x - xc) * (1 - LN2 * (x - xc) * (x - xc) / w2)
                    * StrictMath.exp(-LN2 * (x - xc) * (x - xc) / w2) / (w2 * w);
        }
        return 0.0;
    }

    /**
     * Recalculation of control points from current parameters, in point's user coordinates.
     */
    @Override
    protected void recalculate() {
        updatePoint(0, getParamValue(1));
        // Point 1 is asked for at the left extremum, x0 - dx/sqrt(2*ln2).
        updatePoint(1, getParamValue(1) - getParamValue(2) / StrictMath.sqrt(2 * LN2));
    }

    @Override
    public String getTypeName() {
        return "-2*ln(2)*a * (x-x0) * exp(-ln(2) * (x-x0)^2/dx^2) / dx^2";
    }

    @Override
    protected void prepare() {
        addParamInfo("area", "2nd integral", "sqrt(pi/log(2)) * a*dx");
        addParamInfo("s", "Std. Dev", "sqrt(1/(2*log(2))) * dx");
        addParamInfo("pphor", "Peak-to-peak horizontal", "sqrt(2/log(2)) * dx");
        addParamInfo("ppvert", "Peak-to-peak vertical", "3/4*sqrt(3) * a/dx");
    }

    @Override
    protected void afterInit() {
        setParamInfo("area", getParamValue(0) * getParamValue(2) * StrictMath.sqrt(Math.PI / LN2), Double.NaN);
        setParamInfo("s", getParamValue(2) * StrictMath.sqrt(1.0 / (2.0 * LN2)), Double.NaN);
        // Twice the extremum offset: 2*dx/sqrt(2*ln2) equals sqrt(2/ln2)*dx, about 1.699*dx.
        setParamInfo("pphor", StrictMath.sqrt(2.0 / LN2) * getParamValue(2), Double.NaN);
        // Twice the extremum height a*sqrt(2*ln2)*exp(-0.5)/dx, rewritten as 2*sqrt(2*ln2/e)*a/dx.
        setParamInfo("ppvert", 2.0 * StrictMath.sqrt(2.0 * LN2 / Math.E) * getParamValue(0) / getParamValue(2), Double.NaN);
    }

    @Override
    public ParametricCurve createInstance(final DoubleRect ext) {
        return new ScaleTool();
    }

}
