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
    public void onStart() {
        owner.plot.notifyProgress(owner.sum);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onUpdate(FitDefaults fitter) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError() {
    }
}
