/*
 * Sine as a unary function, computed with StrictMath so results match everywhere.
 */
package dorvira;

class SinFunction extends UnaryFunction {

    @Override
    public final double compute(double x) {
        return StrictMath.sin(x);
    }

    @Override
    public final String getName() {
        return "Sine of an angle measured in radians.";
    }
}
