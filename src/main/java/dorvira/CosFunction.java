/*
 * Cosine as a unary function, computed with StrictMath so results match on every platform.
 */
package dorvira;

class CosFunction extends UnaryFunction {

    @Override
    public final double compute(double x) {
        return StrictMath.cos(x);
    }

    @Override
    public final String getName() {
        return "Cosine of an angle measured in radians.";
    }
}
