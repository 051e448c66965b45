/*
 * Runs on the Swing event thread after a batch import. When any fit plots were wrapped, it first
 * opens the fitting-series dialog. It then hands the per-file copiers and the figure lists to the
 * window helper, which adds the cloned curves.
 */
package dorvira;

class ApplyBatchResultsTask implements Runnable {
    final ComponentCopier[] results;
    final BatchImportTask owner;

    ApplyBatchResultsTask(BatchImportTask caller, ComponentCopier[] c) {
        this.owner = caller;
        this.results = c;
    }

    @Override
    public void run() {
        if (owner.plotWrappers.size() > 0) {
            new FittingSeriesDialog(this.owner.owner.window, this.owner.plotWrappers, this.owner.owner.summaryTable).setVisible(true);
        }
        this.owner.owner.addClonedCurves(this.results, this.owner.addTargets, this.owner.figures, this.owner.plotWrappers);
    }
}
