/*
 * Tangent as a unary function via StrictMath.tan, giving the same result as TanAliasFunction.
 */
package dorvira;

class TanFunction extends UnaryFunction {

    @Override
    public final double compute(double x) {
        return StrictMath.tan(x);
    }

    @Override
    public final String getName() {
        return "Tangent of an angle measured in radians.";
    }
}
