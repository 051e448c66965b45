/*
 * The logarithmic scale: values are mapped through log10; zero and negative values give NaN or
 * -Infinity, which the painters leave out.
 */
package dorvira;

public final class LogScale implements Scale2 {

    private static final LogScale INSTANCE = new LogScale();

    private LogScale() {
    }

    public static LogScale getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Logarithmic";
    }

    @Override
    public double transform(double value) {
        return Math.log10(value);
    }

    @Override
    public double inverse(double value) {
        return Math.pow(10.0, value);
    }

    @Override
    public boolean isLog() {
        return true;
    }
}
