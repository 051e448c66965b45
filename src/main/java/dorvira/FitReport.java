/*
 * Records the outcome of one fit, all taken when the object is built: summaries of the fitted and
 * subtracted curves, parameter names, values and standard deviations, fitter statistics, the
 * covariance matrix, a copy of the canvas settings and a formula text. buildReport turns this
 * record into tab-separated plain text. Its sections cover the data, intervals, results, curves,
 * parameters, formula and correlation matrix. The residual standard deviation and both R² values
 * are computed from the stored RSS, TSS, degrees of freedom and counts.
 */
package dorvira;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.List;

public class FitReport {

    /**
     * One summary per curve in the fitted sum, in the sum's order.
     */
    private List fittedCurves = new ArrayList();
    private List subtractedCurves = new ArrayList();
    /**
     * Copied when the report is built; only its intervals are used, for the DATA INTERVALS
     * section.
     */
    private Canvas settings;
    /** Number of data points (with not NaN X and Y) in X-interval. */
    private int pointCount;
    private boolean weighted;
    private int curveCount;
    private int paramCount;
    /**
     * Divisor for the reduced RSS and the residual standard deviation.
     */
    private int dof;
    private int iterations;
    private double convergence;
    private Matrix covariance;
    private String[] paramNames;
    /** Fitted parameters values */
    private double[] paramValues;
    /** Fitted parameters standard deviations */
    private double[] paramErrors;
    /**
     * Taken from the fitter's chi-square; with tss it gives R².
     */
    private double rss;
    /**
     * Taken from the fitter's weighted variance; it is the denominator of RSS/TSS.
     */
    private double tss;
    private String formula;

    public FitReport(FitPlot plot, int pointCount, Canvas settings, boolean weighted,
            CurveSum sum, FitDefaults fitter, Matrix covariance) {
        for (ParametricCurve i : (List<ParametricCurve>) sum.getCurves()) {
            // Looks each fitted function up in the plot to get the Curve wrapper that holds its
            // label.
            this.fittedCurves.add(new CurveSummary(plot.findCurve(i)));
        }
        for (Curve i : (List<Curve>) plot.getCurves()) {
            // Only plot curves flagged for subtraction are listed under SUBTRACTED FROM DATA
            // CURVES.
            if (!i.isSubtract()) {
                continue;
            }
            this.subtractedCurves.add(new CurveSummary(i));
        }
        this.paramNames = sum.getLabels();
        this.paramValues = sum.getValues();
        this.settings = settings.copy();
        this.pointCount = pointCount;
        this.weighted = weighted;
        this.curveCount = sum.getCurves().size();
        this.paramCount = fitter.getParameterCount();
        this.dof = fitter.getDegreesOfFreedom();
        this.iterations = fitter.getIterations();
        this.convergence = fitter.getRelChange();
        this.rss = fitter.getChi2();
        this.tss = fitter.getWeightedVariance();
        this.covariance = covariance;
        // The printed standard deviations are computed from the covariance here, not read from the
        // sum.
        this.paramErrors = FitDefaults.errorsFromCovariance(covariance);

        this.formula = buildFormula(plot, sum);
    }

    /**
     * Builds three blocks: the formula with values put in place of parameters; the same formula as
     * assignments, meaning the source of x, each parameter's value, then the curves; and each
     * parameter's hint as its standard deviation.
     */
    private String buildFormula(FitPlot plot, CurveSum sum) {
        FormulaWriter writer = new FormulaWriter();
        for (ParametricCurve curve : (List<ParametricCurve>) sum.getCurves()) {
            writer.addCurve(curve);
        }
        StringBuilder build = new StringBuilder(80);
        // Built formula - 1 version - with values in place of params.
        build.append("\nFIT FORMULA WITH VALUES\n");
        build.append("y(x) = ");
        build.append(writer.toSimpleFormula());
        build.append('\n');
        // Built formula - 2 version - with variables.
        build.append("\nFIT FORMULA WITH VARIABLES\n");
        // A non-negative table index means x is a table column, written as its name with a "$"
        // prefix; otherwise x is the row index i.
        if (plot.getXRange().indexInTable() >= 0) {
            build.append("x = $");
            build.append(plot.getXRange().getColumnName());
        } else {
            build.append("x = i");
        }
        build.append(";\n");
        // Parameters
        for (Variable var : (List<Variable>) writer.getParameters()) {
            build.append(writer.getParamName(var));
            build.append(" = ");
            build.append(NumberFormatter.getInstance().format2(var.getValue()));
            build.append(";\n");
        }
        // Curves
        build.append(writer.toFormula());
        build.append('\n');
        // Uncertainties
        build.append("\nSTANDARD DEVIATIONS\n");
        for (Variable var : (List<Variable>) writer.getParameters()) {
            build.append("s_");
            build.append(writer.getParamName(var));
            build.append(" = ");
            build.append(NumberFormatter.getInstance().format2(var.getHint()));
            build.append(";\n");
        }
        return build.toString();
    }

    /**
     * Square root of the reduced RSS; for example rss 8 with dof 2 gives sqrt(4) = 2. Because rss
     * is a double, dof 0 gives infinity or NaN, not an exception.
     */
    public double residualStdDev() {
        return Math.sqrt(rss / dof);
    }

    public String buildReport() {
        StringBuilder build = new StringBuilder(80);
        int n = pointCount, p = paramCount;
        // For example RSS 2 and TSS 10 give R² = 0.8.
        double r2 = 1 - rss / tss;
        // Adjusts R² for the number of parameters; n 10, p 2 and R² 0.8 give 1 - 9*0.2/7 ≈ 0.743.
        double adjR2 = 1 - (n - 1.) * (1 - r2) / (n - p - 1.);
        build.append("LAST FIT\n"
                + "Data Points Number: " + n + "\n"
                + "Fitted Curves Number: " + curveCount + "\n"
                + "Parameters Number: " + p + "\n"
                + "Degrees of Freedom (DoF): " + dof + "\n"
                + "Data Total Sum of Squares (TSS): " + NumberFormatter.getInstance().format2(tss) + "\n"
                + "Weighting: " + (weighted ? "Standard Error (w = 1 / stdErr^2)" : "No") + "\n");
        build.append("\nDATA INTERVALS\n");
        build.append("From\tTo\n");
        // One line per canvas interval, with start and end separated by a tab.
        for (CursorType i : (List<CursorType>) settings.getIntervals()) {
            build.append(NumberFormatter.getInstance().format2(i.getStart()));
            build.append("\t");
            build.append(NumberFormatter.getInstance().format2(i.getEnd()));
            build.append("\n");
        }
        build.append("\nRESULTS\n"
                + "Iterations: " + iterations + "\n"
                + "Convergence: " + NumberFormatter.getInstance().format2(convergence) + "\n"
                + "Residual Sum of Squares (RSS, \u03c7^2): " + NumberFormatter.getInstance().format2(rss) + "\n"
                + "Reduced RSS: " + NumberFormatter.getInstance().format2(rss / dof) + "\n"
                + "Residual Standard Deviation: " + NumberFormatter.getInstance().format2(residualStdDev()) + "\n"
                + "Coefficient of Determination R^2: " + NumberFormatter.getInstance().format2(r2) + "\n"
                + "Adjusted R^2: " + NumberFormatter.getInstance().format2(adjR2) + "\n");
        // This section appears only when at least one plot curve is subtracted from the data.
        if (subtractedCurves.size() > 0) {
            build.append("\nSUBTRACTED FROM DATA CURVES\n");
            for (int i = 0; i < subtractedCurves.size(); i++) {
                CurveSummary summary = (CurveSummary) subtractedCurves.get(i);
                build.append(summary.getName());
                build.append('\t');
                build.append(summary.label);
                build.append('\t');
                for (int j = 0; j < summary.count(); j++) {
                    build.append(summary.getParamNames()[j]);
                    build.append('=');
                    build.append(NumberFormatter.getInstance().format2(summary.getValues()[j]));
                    double err = summary.getErrors()[j];
                    // A negative error prints the value alone, without the ± part.
                    if (err >= 0) {
                        build.append("\u00b1");
                        build.append(NumberFormatter.getInstance().format2(err));
                    }
                    build.append('\t');
                }
                build.append("y(x) = ");
                build.append(summary.formula);
                build.append('\n');
            }
        }
        build.append("\nFITTED CURVES\n");
        for (int i = 0; i < fittedCurves.size(); i++) {
            CurveSummary summary = (CurveSummary) fittedCurves.get(i);
            build.append(summary.getName());
            build.append('\t');
            build.append(summary.label);
            build.append('\t');
            for (int j = 0; j < summary.count(); j++) {
                build.append(summary.getParamNames()[j]);
                build.append('=');
                build.append(NumberFormatter.getInstance().format2(summary.getValues()[j]));
                double err = summary.getErrors()[j];
                if (err >= 0) {
                    build.append("\u00b1");
                    build.append(NumberFormatter.getInstance().format2(err));
                }
                build.append('\t');
            }
            build.append("y(x) = ");
            build.append(summary.formula);
            build.append('\n');
        }
        // The parameter table is skipped when the sum returned no labels. The Std. Dev. row also
        // needs errors derived from a covariance.
        if (paramNames != null) {
            build.append("\nFITTED PARAMETERS\n");
            build.append("Parameter\t");
            for (int i = 0; i < paramNames.length; i++) {
                build.append(paramNames[i] + "\t");
            }
            build.append('\n');
            build.append("Value\t");
            for (int i = 0; i < paramValues.length; i++) {
                build.append(NumberFormatter.getInstance().format2(paramValues[i]) + "\t");
            }
            build.append('\n');
            if (paramErrors != null) {
                build.append("Std. Dev.\t");
                // paramErrors is indexed up to paramValues' length, so the two arrays must be the
                // same length.
                for (int i = 0; i < paramValues.length; i++) {
                    build.append(NumberFormatter.getInstance().format2(paramErrors[i]) + "\t");
                }
                build.append('\n');
            }
        }
        build.append(formula);
        // Correlations need both the covariance and the errors derived from it. Rows and columns
        // are labelled from paramNames, which must be non-null and at least as long as the matrix
        // dimension.
        if ((covariance != null) && (paramErrors != null)) {
            build.append("\nCORRELATION MATRIX\n");
            build.append("Parameter\t");
            for (int i = 0; i < paramNames.length; i++) {
                build.append(paramNames[i] + "\t");
            }
            build.append('\n');
            for (int i = 0; i < covariance.getRowDimension(); i++) {
                build.append(paramNames[i] + "\t");
                for (int j = 0; j < covariance.getColumnDimension(); j++) {
                    // correlation = covariance / (sigma_i * sigma_j)
                    double correlation = covariance.get(i, j)
                            / paramErrors[i] / paramErrors[j];
                    if (Double.isNaN(correlation)) {
                        build.append("NaN");
                    } else {
                        build.append(NumberFormatter.getInstance().format2(correlation));
                    }
                    build.append('\t');
                }
                build.append("\n");
            }
        }
        // The text is built with "\n" and switched to the platform line separator only here, at
        // the end.
        return build.toString().replace("\n", System.getProperty("line.separator"));
    }
}
