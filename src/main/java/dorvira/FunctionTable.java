package dorvira;

/**
 * Operation whose output column is computed from the function of a fit plot.
 */
public abstract class FunctionTable extends ComputedTable {

    public FunctionTable(String name) {
        super(name);
    }

    /**
     * Gets the fit plot that holds the function
     */
    public abstract FitPlot getResultSpec();
}
