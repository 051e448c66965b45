/*
 * Describes an area-normalized Gaussian peak whose parameters are the area a, the center x0 and
 * the half width dx. setupParams gives defaults from the plot extent, applyPoint turns a dragged
 * control point into new parameters, and recalculate places the points back from the parameters,
 * so that the two methods are inverses of each other. afterInit fills the derived amplitude and
 * standard deviation that prepare declared.
 */
package dorvira;

/**
 * Area-normalized Gaussian function. Equation:
 * <code>y(x) = sqrt(log(2)/pi)*a/dx * exp(-log(2) * (x-x0)^2 / dx^2)</code> <br>
 * Parameters:
 * <ul>
 * <li>a = area
 * <li>x0 = position of the peak center
 * <li>dx = half width at half maximum (abs. scale units)
 * </ul>
 * Control points:
 * <ul>
 * <li>peak point
 * <li>HWHM
 * </ul>
 * Pay attention that standard deviation = <code>sqrt(1/(2*log(2))) * dx</code>.
 */
public final class CropTool extends ParametricCurve {
    private final static double LN2 = StrictMath.log(2.0);
    /**
     * This is the peak height for a = 1 and dx = 1, about 0.4697. In general the height is
     * SQRT_LN2_OVER_PI * a / dx.
     */
    private final static double SQRT_LN2_OVER_PI = StrictMath.sqrt(LN2 / Math.PI);

    /**
     * Create a Gaussian tool with 3 parameters and 2 control points.
     */
    public CropTool() {
        super("Gaussian-A", 3, 2);
    }

    /** {@inheritDoc} */
    @Override
    protected void setupParams(DoubleRect extent) {
        // Define minimum and maximum for conveniency.
        final DoublePoint min = new DoublePoint(extent.getMinX(), extent.getMinY());
        final DoublePoint max = new DoublePoint(extent.getMaxX(), extent.getMaxY());

        // Position and HWHM: take X range exactly, divide by 30 for default HWHM.
        final double hwhm0 = (max.getX() - min.getX()) / 30.0;
        // The area is chosen so that the peak height is a third of the Y range. For X 0..30 and Y
        // 0..3: hwhm0 = 1, the height is 1, and a is about 2.129.
        defineParam(0, "a", "Area", (max.getY() - min.getY()) / 3.0 * hwhm0 / SQRT_LN2_OVER_PI);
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
        return SQRT_LN2_OVER_PI * getParamValue(0) * StrictMath.exp(-LN2 * (x - getParamValue(1))
                * (x - getParamValue(1)) / dx2) / getParamValue(2);
    }

    /**
     * Updates the parameters after the user moved a control point.
     */
    @Override
    protected void applyPoint(final int index, DoublePoint pt) {
        switch (index) {
        case 0: // Point 0: peak position and amplitude.
            // Solves height = SQRT_LN2_OVER_PI * a / dx for a, so the peak passes through the
            // dragged point at the current width.
            setParamValue(0, pt.getY() * getParamValue(2) / SQRT_LN2_OVER_PI);
            setParamValue(1, pt.getX());
            break;
        case 1: // Point 1: define HWHM from the horizontal coordinate of this point.
            final double r = points[0].getX() - pt.getX();
            if (r != 0.0) {
                // a is scaled by the same factor as dx, which keeps a/dx, and so the peak height,
                // unchanged. Doubling dx from 1 to 2 doubles a. If the point is dragged to the
                // right of the peak, r and a both turn negative and the height keeps its sign.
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
        return "sqrt(ln(2)/pi) * (a/dx) * exp(-ln(2) * (x-x0)^2 / dx^2)";
    }

    @Override
    protected void prepare() {
        addParamInfo("ampl", "Amplitude", "sqrt(log(2)/pi) * a/dx");
        addParamInfo("s", "Std. dev.", "sqrt(1/(2*log(2))) * dx");
    }

    @Override
    protected void afterInit() {
        // sqrt(0.5 / LN2) equals sqrt(1/(2*log(2))), about 0.849, so dx = 1 gives s of about
        // 0.849. Both values are recomputed from the current parameters.
        setParamInfo("ampl", getParamValue(0) * SQRT_LN2_OVER_PI / getParamValue(2), Double.NaN);
        setParamInfo("s", getParamValue(2) * Math.sqrt(0.5 / LN2), Double.NaN);
    }

    @Override
    public ParametricCurve createInstance(final DoubleRect ext) {
        // The extent is ignored, and no parameter values are carried into the new instance.
        return new CropTool();
    }

}
