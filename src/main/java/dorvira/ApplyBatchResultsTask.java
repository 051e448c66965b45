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
            new FittingSeriesDialog(this.owner.owner.project, this.owner.plotWrappers, this.owner.owner.filesFolder).setVisible(true);
        }
        this.owner.owner.applyCopies(this.results, this.owner.addTargets, this.owner.figures, this.owner.plotWrappers);
    }
}
