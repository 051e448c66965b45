/*
 * Runs on the Swing thread. It refreshes the curve sum's variables and reloads the view of the
 * panel the controller finds for the session; if no panel is found, it does nothing.
 */
package dorvira;

class FitViewRefresher implements Runnable {

    final CurveSum progress;
    final FitPlot session;

    FitViewRefresher(FitPlot session, CurveSum progress) {
        this.session = session;
        this.progress = progress;
    }

    @Override
    public void run() {
        DrawingPanel workspace = session.application.getController().findFrameFor(session);
        if (workspace != null) {
            progress.refreshVariables();
            ((FitPlotPanel) workspace).getController().reloadView();
        }
    }
}
