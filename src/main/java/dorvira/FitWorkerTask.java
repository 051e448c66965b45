/*
 * Wraps a CurveFit as a Runnable so FitThread can run its execute() on the Swing thread.
 */
package dorvira;

class FitWorkerTask implements Runnable {

    final FitThread owner;
    final CurveFit task;

    FitWorkerTask(FitThread owner, CurveFit task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
