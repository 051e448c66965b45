/*
 * Takes a snapshot of one curve for the fit report. It copies the function name, the label, the
 * parameter names, values and uncertainties, and a one-line formula text, all read once in the
 * constructor. The getters return the stored arrays themselves.
 */
package dorvira;

import java.util.Arrays;

/**
 * Curve related data prepared for listing in fit report.
 */
class CurveSummary {

    private String name;
    String label;
    String formula = null;
    private String[] paramNames;
    private double[] values;
    private double[] errors;

    public CurveSummary(Curve field) {
        ParametricCurve curve = field.getFunction();
        this.name = curve.getName();
        this.label = field.getLabel();

        this.paramNames = Arrays.copyOf(curve.getParamNames(), curve.getParamNames().length);
        values = new double[curve.getParamCount()];
        errors = new double[curve.getParamCount()];
        for (int j = 0; j < curve.getParamCount(); j++) {
            values[j] = curve.getParamValue(j);
            // A negative uncertainty is kept as it is. The report then prints that parameter
            // without the ± part.
            errors[j] = curve.getParamUncertainty(j); // may be negative
        }
        // Line breaks become spaces so the formula fits on one report line; for example "a\r\nb"
        // becomes "a b".
        this.formula = curve.getTypeName().replace("\r\n", " ").replace('\n', ' ');
    }

    public int count() {
        return values.length;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    public double[] getErrors() {
        return errors;
    }

    public double[] getValues() {
        return values;
    }

    public String getName() {
        return name;
    }
}
