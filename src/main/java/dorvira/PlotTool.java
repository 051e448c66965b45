/*
 * Describes a Lorentzian peak given by its height a, center x0 and half width dx. setupParams sets
 * defaults from the plot extent. applyPoint and recalculate convert between the peak and HWHM
 * control points and the parameters, and numericDerivative supplies exact partial derivatives of
 * evaluate. afterInit computes the area declared in prepare.
 */
package dorvira;

/**
 * Lorentzian function.
 * Equation: <code>y(x) = a/(1+(x-x0)^2/dx^2)</code> <br>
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
public final class PlotTool extends ParametricCurve {

    /**
     * Create a Lorentzian tool with 3 parameters and 2 control points.
     */
    public PlotTool() {
        super("Lorentzian", 3, 2);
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

        // Set point names.
        definePoint(0, "Peak");
        definePoint(1, "HWHM");

        // Compute initial point coordinates.
        recalculate();
    }

    /** Evaluate this function at the given abscissa. */
    @Override
    public double evaluate(double x) {
        final double dx2 = getParamValue(2) * getParamValue(2);
        // At x = x0 ± dx the denominator is 2, so the value is a/2. For a = 4 and dx = 1,
        // evaluate(x0 + 1) gives 2.
        return getParamValue(0) / (1 + (x - getParamValue(1)) * (x - getParamValue(1)) / dx2);
    }

    /**
     * Derivative of the function over the given parameter at the given abscissa.
     */
    @Override
    protected double numericDerivative(double x, int index, int step) {
        final double dx2 = getParamValue(2) * getParamValue(2);
        final double xc = (x - getParamValue(1)) * (x - getParamValue(1));
        // Here xc holds (x-x0)^2, not a center position. The step argument is not used.
        switch (index) {
        case 0: // Parameter 0: amplitude.
            return 1 / (1 + xc / dx2);
        case 1: // Parameter 1: peak center X position.
            // Derivative with respect to x0: 2*a*(x-x0)/(D^2*dx^2) with D = 1 + xc/dx2, which is
            // zero at the center.
            return 2 * getParamValue(0) * (x - getParamValue(1)) / ((1 + xc / dx2) * (1 + xc / dx2) * dx2);
        case 2: // Parameter 2: HWHM.
            // Derivative with respect to dx: 2*a*(x-x0)^2/(D^2*dx^3), written as two divisions by
            // D.
            return 2 * getParamValue(0) * xc / (1 + xc / dx2) / ((1 + xc / dx2) * dx2 * getParamValue(2));
        }
        return 0.0;
    }

    /**
     * Updates the parameters after the user moved a control point.
     */
    @Override
    protected void applyPoint(int index, DoublePoint pt) {
        switch (index) {
        case 0: // Point 0: peak position and amplitude.
            setParamValue(0, pt.getY());
            setParamValue(1, pt.getX());
            break;
        case 1: // Point 1: define HWHM from horizontal distance between this point and peak.
            // Only the width changes, since the amplitude is its own parameter. A point right of
            // the peak gives a negative dx, which evaluate tolerates because only dx^2 is used.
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
        return "a / (1 + (x-x0)^2 / dx^2)";
    }

    @Override
    protected void prepare() {
        addParamInfo("area", "Area", "pi*a*dx");
    }

    @Override
    protected void afterInit() {
        // The area is pi*a*dx, so a = 2 and dx = 0.5 give pi.
        setParamInfo("area", getParamValue(0) * getParamValue(2) * Math.PI, Double.NaN);
    }

    @Override
    public ParametricCurve createInstance(final DoubleRect ext) {
        return new PlotTool();
    }

}
