/*
 * The linear scale: values are used as they are.
 */
package dorvira;

public final class LinearScale implements Scale2 {

    /**
     * The only instance, since the constructor is private; callers get it through getInstance.
     */
    private static final LinearScale INSTANCE = new LinearScale();

    private LinearScale() {
    }

    public static LinearScale getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Linear";
    }

    @Override
    public double transform(double value) {
        // Identity mapping, so transform and inverse undo each other for every value, NaN and
        // infinities included.
        return value;
    }

    @Override
    public double inverse(double value) {
        return value;
    }

    @Override
    public boolean isLog() {
        return false;
    }
}
