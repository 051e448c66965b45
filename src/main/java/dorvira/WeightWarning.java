/*
 * Shows, on the Swing thread, an HTML warning that Y-error weighting was ignored. The warning
 * includes the reason text supplied by the fit thread.
 */
package dorvira;

class WeightWarning implements Runnable {

        final String message;
        final FitThread owner;

        WeightWarning(FitThread owner, String message) {
            this.owner = owner;
            this.message = message;
        }

        @Override
        public void run() {
            WindowManager.showWarning("<html><b>Weighting by Y error data was ignored by fitting algorithm:</b><br>"
                    + message + ".<br><br>"
                    + "Check or disable Y errors in Fit Plot properties.");
        }
    }
