/*
 * Runs the import's compound edit on the event thread; BatchImportTask waits for it through
 * invokeAndWait.
 */
package dorvira;

class ImportDoneTask implements Runnable {
    final CompoundEdit report;
    final BatchImportTask owner;

    ImportDoneTask(BatchImportTask caller, CompoundEdit e) {
        this.owner = caller;
        this.report = e;
    }

    @Override
    public void run() {
        this.report.doAction();
    }
}
