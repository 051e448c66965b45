/*
 * Passes each fitter iteration to the plot as a progress notice for the fit thread's curve sum.
 * The other events do nothing.
 */
package dorvira;

/**
 * Listener that reports fit progress to the plot.
 */
class FitEventHandler implements FitListener {

    final FitThread owner;

    FitEventHandler(FitThread owner) {
        this.owner = owner;
    }

    @Override
    public void onIteration() {
        owner.plot.notifyProgress(owner.sum);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setFitter(FitDefaults fitter) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onStandardDeviations() {
    }
}
