/*
 * Describes a Gaussian peak given by its amplitude a, center x0 and half width at half maximum dx.
 * setupParams derives defaults from the plot extent. applyPoint and recalculate translate between
 * the peak and HWHM control points and the parameters, while numericDerivative gives the exact
 * partial derivatives of evaluate for each parameter. afterInit computes the area and standard
 * deviation declared in prepare.
 */
package dorvira;

/**
 * Gaussian function.
 * Equation: <code>y(x) = a * exp(-ln(2) * (x-x0)^2 / dx^2)</code> <br>
 * Parameters:
 * <ul>
 * <li>a = amplitude
 * <li>x0 = position of the peak center
 * <li>dx = half width at half maximum (abs. scale units)
 * </ul>
 * Control points:
 * <ul>
 * <li>peak point
 * <li>HWHM point
 * </ul>
 */
public final class TextTool extends ParametricCurve {

    private final static double LN2 = StrictMath.log(2.0);

    /**
     * Create a Gaussian tool with 3 parameters and 2 control points.
     */
    public TextTool() {
        super("Gaussian", 3, 2);
    }

    /** {@inheritDoc} */
    @Override
    protected void setupParams(DoubleRect extent) {
        // Define minimum and maximum for conveniency.
        final DoublePoint min = new DoublePoint(extent.getMinX(), extent.getMinY());
        final DoublePoint max = new DoublePoint(extent.getMaxX(), extent.getMaxY());
        // Position and HWHM: take X range exactly, divide by 30 for default HWHM.
        defineParam(0, "a", "Amplitude", (max.getY() - min.getY()) / 3.0);
        defineParam(1, "x0", "X Position", (max.getX() + min.getX()) / 2.0);
        // For X 0..30 and Y 0..3, the defaults are a = 1, x0 = 15 and dx = 1.
        defineParam(2, "dx", "HWHM", (max.getX() - min.getX()) / 30.0);

        // Set point descriptions.
        definePoint(0, "Peak");
        definePoint(1, "HWHM");

        // Compute initial point coordinates.
        recalculate();
    }

    /** Evaluate this function at the given abscissa. */
    @Override
    public final double evaluate(double x) {
        final double dx2 = getParamValue(2) * getParamValue(2);
        // At x = x0 ± dx the exponent is -ln 2, so the value is a/2. For a = 4, x0 = 0 and dx = 1,
        // evaluate(1) returns 2.
        return getParamValue(0) * StrictMath.exp(-LN2 * (x - getParamValue(1)) * (x - getParamValue(1)) / dx2);
    }

    /**
     * Derivative of the function over the given parameter at the given abscissa.
     */
    @Override
    protected final double numericDerivative(double x, int index, int step) {
        // These are exact partial derivatives, so the step argument is not used.
        final double dx2 = getParamValue(2) * getParamValue(2);
        final double dx = x - getParamValue(1);
        switch (index) {
        case 0: // Parameter 0: amplitude.
            return StrictMath.exp(-LN2 * dx * dx / dx2);
        case 1: // Parameter 1: peak center X position.
            // Derivative with respect to x0: the factor 2*ln2*(x-x0)/dx^2 comes from the chain
            // rule on the exponent, and the value is zero at the center.
            return 2 * getParamValue(0) * LN2 * dx * StrictMath.exp(-LN2 * dx * dx / dx2) / dx2;
        case 2: // Parameter 2: HWHM.
            // Derivative with respect to dx: differentiating -ln2*(x-x0)^2/dx^2 gives
            // 2*ln2*(x-x0)^2/dx^3.
            return 2 * getParamValue(0) * LN2 * dx * dx * StrictMath.exp(-LN2 * dx * dx / dx2) / (dx2 * getParamValue(2));
        }
        return 0.0;
    }

    /**
     * Updates the parameters after the user moved a control point.
     */
    @Override
    protected final void applyPoint(int index, DoublePoint pt) {
        switch (index) {
        case 0: // Point 0: peak position and amplitude.
            setParamValue(0, pt.getY());
            setParamValue(1, pt.getX());
            break;
        case 1: // Point 1: define HWHM from horizontal distance between this point and peak.
            // Only the width changes, since the amplitude is a parameter in its own right. A point
            // to the right of the peak makes dx negative, which evaluate handles because only dx^2
            // is used.
            final double r = points[0].getX() - pt.getX();
            if (r != 0.0) {
                setParamValue(2, r);
            }
            break;
        }
    }

    /**
     * Recalculation of control points from current parameters, in point's user coordinates.
     */
    @Override
    protected void recalculate() {
        updatePoint(0, getParamValue(1));
        // Point 1 is asked for at x0 - dx, the inverse of r = x0 - x in applyPoint.
        updatePoint(1, getParamValue(1) - getParamValue(2));
    }

    @Override
    public String getTypeName() {
        return "a * exp(-ln(2) * (x-x0)^2 / dx^2)";
    }

    @Override
    protected void prepare() {
        addParamInfo("area", "Area", "sqrt(pi/log(2)) * a*dx");
        addParamInfo("s", "Std. dev.", "sqrt(1/(2*log(2))) * dx");
    }

    @Override
    protected void afterInit() {
        // sqrt(pi/LN2) is about 2.129, so a = 1 and dx = 1 give an area of about 2.129.
        setParamInfo("area", getParamValue(0) * getParamValue(2) * StrictMath.sqrt(Math.PI / LN2), Double.NaN);
        setParamInfo("s", getParamValue(2) * StrictMath.sqrt(1.0 / (2.0 * LN2)), Double.NaN);
    }

    @Override
    public ParametricCurve createInstance(final DoubleRect ext) {
        return new TextTool();
    }

}
