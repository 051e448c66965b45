package dorvira;

/**
 * Formats numbers with as many decimals as a given precision needs.
 */
public final class NumberText {

    private NumberText() {
    }

    /**
     * Formats the value rounded to the decimal digit of the precision step
     * (e.g. the data size of one screen pixel).
     */
    public static String formatNumber(double value, double precision) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        precision = Math.abs(precision);
        int digits = 0;
        if (precision > 0 && !Double.isInfinite(precision)) {
            digits = (int) Math.max(0, -Math.floor(Math.log10(precision)));
        }
        java.math.BigDecimal d = new java.math.BigDecimal(value).setScale(Math.min(digits, 15), java.math.RoundingMode.HALF_UP);
        String text = d.toPlainString();
        char dec = NumberFormatter.getInstance().getDecimalSeparator();
        return dec == '.' ? text : text.replace('.', dec);
    }
}
