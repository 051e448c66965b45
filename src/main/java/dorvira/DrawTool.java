/*
 * Describes an area-normalized Lorentzian peak with area a, center x0 and half width dx, whose
 * peak height is a/(pi*dx). setupParams derives defaults from the plot extent. applyPoint and
 * recalculate map between the peak and HWHM control points and the parameters in opposite
 * directions. afterInit fills the derived amplitude declared in prepare.
 */
package dorvira;

/**
 * Area-normalized Lorentzian function.
 * Equation: <code>y(x) = a / (pi*dx*(1 + (x-x0)^2 / dx^2))</code> <br>
 * Parameters:
 * <ul>
 * <li>a = area
 * <li>x0 = position of the peak center
 * <li>dx = half width at half maximum (abs. scale units)
 * </ul>
 * Control points:
 * <ul>
 * <li>peak point
 * <li>HWHM point
 * </ul>
 */
public final class DrawTool extends ParametricCurve {

    /**
     * Create a Lorentzian tool with 3 parameters and 2 control points.
     */
    public DrawTool() {
        super("Lorentzian-A", 3, 2);
    }

    /** {@inheritDoc} */
    @Override
    protected void setupParams(DoubleRect extent) {
        // Define minimum and maximum for conveniency.
        final DoublePoint min = new DoublePoint(extent.getMinX(), extent.getMinY());
        final DoublePoint max = new DoublePoint(extent.getMaxX(), extent.getMaxY());

        // Position and HWHM: take X range exactly, divide by 30 for default HWHM.
        final double hwhm0 = (max.getX() - min.getX()) / 30.0;
        // The area is chosen so the peak height a/(pi*hwhm0) comes out as a third of the Y range.
        defineParam(0, "a", "Area", (max.getY() - min.getY()) / 3.0 * hwhm0 * Math.PI);
        defineParam(1, "x0", "X Position", (max.getX() + min.getX()) / 2.0);
        defineParam(2, "dx", "HWHM", hwhm0);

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
        // At x = x0 ± dx the denominator doubles, so the value is half the peak. For a = pi and dx
        // = 1, the peak is 1 and evaluate(x0 + 1) is 0.5.
        return getParamValue(0) / (1 + (x - getParamValue(1)) * (x - getParamValue(1)) / dx2) / getParamValue(2) / Math.PI;
    }

    /**
     * Updates the parameters after the user moved a control point.
     */
    @Override
    protected void applyPoint(final int index, DoublePoint pt) {
        switch (index) {
        case 0: // Point 0: peak position and amplitude.
            // Solves height = a/(pi*dx) for a, so the peak passes through the dragged point.
            setParamValue(0, pt.getY() * getParamValue(2) * Math.PI);
            setParamValue(1, pt.getX());
            break;
        case 1: // Point 1: define HWHM from the horizontal coordinate of this point.
            final double r = points[0].getX() - pt.getX();
            if (r != 0.0) {
                // Scaling a by the same factor as dx keeps a/dx, and thus the peak height,
                // unchanged.
                final double kHoriz = r / getParamValue(2);
                setParamValue(2, r);
                setParamValue(0, getParamValue(0) * kHoriz); // Keep peak height constant.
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
        return "a / (pi*dx*(1 + (x-x0)^2 / dx^2))";
    }

    @Override
    protected void prepare() {
        addParamInfo("ampl", "Amplitude", "a/dx/pi");
    }

    @Override
    protected void afterInit() {
        // For a = pi and dx = 1 the amplitude is 1.
        setParamInfo("ampl", getParamValue(0) / getParamValue(2) / Math.PI, Double.NaN);
    }

    @Override
    public ParametricCurve createInstance(final DoubleRect ext) {
        return new DrawTool();
    }

}
