/*
 * Column pair for a fit session whose Y values come from the session's residuals. When weighted,
 * the session's fitted sum at that X is subtracted. Changing the flag recomputes residuals and the
 * fit, then fires a structure change. Value and structure events also make the session rebuild.
 */
package dorvira;

class WeightedFitData extends ColumnPair {

    private boolean weighted = false;
    final FitPlot session;

    public WeightedFitData(FitPlot session, String label, Column dataXColumn, Column dataYColumn,
            Column xErrorPlus, Column yErrorPlus, Column xErrorMinus, Column yErrorMinus,
            int xErrorMode, int yErrorMode, double compoundXError, double compoundYError) {
        super(label, dataXColumn, dataYColumn, xErrorPlus, yErrorPlus, xErrorMinus,
                yErrorMinus, xErrorMode, yErrorMode, compoundXError, compoundYError);
        this.session = session;
    }

    public void setWeighted(boolean weighted) {
        this.weighted = weighted;
        invalidateCache();
    }

    @Override
    public double getYValue(int index) {
        if (weighted) {
            // For example, a residual of 5 with a fitted sum of 3 at that X gives 2.
            return session.residuals[index] - session.fitSumSeries.evaluate(getXValue(index));
        } else {
            return session.residuals[index];
        }
    }

    /**
     * Residuals are updated before the fit is recomputed, and only then are listeners told of the
     * structure change.
     */
    public void invalidateCache() {
        session.updateResiduals();
        session.recomputeFit();
        super.fireStructureChanged();
    }

    // the base constructor fires before the session is set
    protected void fireValueChanged() {
        if (session != null)
            session.rebuild();
        super.fireValueChanged();
    }

    /**
     * invalidateCache calls the base method directly, so it skips this rebuild.
     */
    protected void fireStructureChanged() {
        if (session != null)
            session.rebuild();
        super.fireStructureChanged();
    }

}
