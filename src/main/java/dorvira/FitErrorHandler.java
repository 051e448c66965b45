/*
 * Handles an exception that escapes the fitting thread. It re-enables the sum's variables, tells
 * the listener the fit finished, prints the stack trace and shows an error dialog, so the
 * interface is not left locked.
 */
package dorvira;

class FitErrorHandler implements Thread.UncaughtExceptionHandler {

    final CurveSum progress;
    final FitListener listener;
    final FitPlot session;

    FitErrorHandler(FitPlot session, CurveSum progress, FitListener listener) {
        this.session = session;
        this.progress = progress;
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        progress.setVariablesEnabled(true);
        listener.onFinished();
        System.out.println("\nSorry, internal program error while fitting:");
        e.printStackTrace();
        WindowManager.showError("Sorry, internal program error while fitting.");
    }
}
