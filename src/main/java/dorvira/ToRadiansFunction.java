/*
 * Converts degrees to radians as a unary function with StrictMath.toRadians; for example, 180.0
 * gives π, and results are generally inexact, as its description warns.
 */
package dorvira;

class ToRadiansFunction extends UnaryFunction {

    @Override
    public final double compute(double x) {
        return StrictMath.toRadians(x);
    }

    @Override
    public final String getName() {
        return "Converts an angle measured in degrees to an approximately "
                + "equivalent angle measured in radians. The conversion from "
                + "degrees to radians is generally inexact; users should not "
                + "expect <tt>cos(rad(90.0))</tt> to exactly equal 0.0.";
    }
}
