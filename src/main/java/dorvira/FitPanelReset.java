/*
 * Resumes the fit panel's updates, which were suppressed during the fit, and refreshes its curve
 * options.
 */
package dorvira;

class FitPanelReset implements Runnable {

    final FitThread owner;

    FitPanelReset(FitThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((FitPlotPanel) owner.workspace).setSuppressUpdates(false);
        ((FitPlotPanel) owner.workspace).updateCurveOptions();
    }
}
